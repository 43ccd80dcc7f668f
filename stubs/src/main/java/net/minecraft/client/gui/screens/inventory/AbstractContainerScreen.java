// Stand-in for Minecraft's AbstractContainerScreen (not Mojang's code): a screen over a menu, with image size,
// position and labels; a click on a slot (Shift: a quick move) is the server's menu click; the item under the mouse
// shows its tooltip.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97728_ = 8, f_97729_ = 6;
    protected int f_97730_ = 8, f_97731_ = f_97727_ - 94;
    protected int f_97735_, f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, this stub draws no slot items and no carried item.
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int sx = f_97735_ + slot.f_40220_, sy = f_97736_ + slot.f_40221_;
            ItemStack stack = slot.m_7993_();
            // Unlike Minecraft, this shows a tooltip even while an item is carried, and always
            // uses one fixed tooltip flag.
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17 && !stack.m_41619_()) {
                g.m_280666_(f_96547_, stack.m_41651_(f_96541_.f_91074_, TooltipFlag.f_256752_), mouseX, mouseY);
                return;
            }
        }
    }

    /** mouseClicked: on a slot, the menu click (handleInventoryMouseClick); elsewhere the widgets. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            double sx = mouseX - f_97735_ - slot.f_40220_, sy = mouseY - f_97736_ - slot.f_40221_;
            if (sx >= -1 && sx < 17 && sy >= -1 && sy < 17) {
                // Only pickup and Shift quick-move clicks exist here; Minecraft also drops the
                // carried item on outside clicks and handles drags and double-clicks.
                f_96541_.handleInventoryMouseClick(f_97732_.f_38840_, i, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** keyPressed: the inventory key (E) closes it too. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        // This is fixed to E rather than following the inventory key binding.
        if (key != GLFW.GLFW_KEY_E) return false;
        m_7379_();
        return true;
    }

    @Override
    public void m_7379_() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
