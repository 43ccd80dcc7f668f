// Stand-in for Minecraft's ItemStack (not Mojang's code): an item with a count, a damage value and an NBT tag
// (damage lives in the tag as "Damage", enchantments as "Enchantments", as in saved games).
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import javax.annotation.Nullable;
import java.util.Objects;
import java.util.function.Consumer;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads {id, Count, tag} as written by save */
    public static ItemStack m_41712_(CompoundTag nbt) {
        Items.f_41852_.getClass(); // make sure the vanilla items are registered
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(nbt.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save: writes id, Count and tag into nbt */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** split: takes up to amount off this stack into a new one */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** adds damage; true when the stack is now broken */
    private boolean hurt(int amount) {
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: damages the stack (not for creative players); on breaking calls onBroken and uses the stack up */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        if (hurt(amount)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** addTagElement */
    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    /** getEnchantmentTags */
    public ListTag m_41785_() {
        return tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
    }

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !m_41785_().isEmpty();
    }

    /** enchant: appends {id, lvl} to the "Enchantments" list */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", 9)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
        entry.m_128405_("lvl", level);
        list.add(entry);
    }

    /** getDisplayName: the hover name in brackets, as chat shows an item. */
    public Component m_41611_() {
        return Component.m_237113_("[").m_7220_(m_41786_()).m_7220_(Component.m_237113_("]"));
    }

    /** getHoverName */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    /** getTooltipLines: the hover name, then the lines the item appends. */
    public java.util.List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>(java.util.List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    /** hasFoil */
    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    /** getUseAnimation */
    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** onUseTick */
    public void m_41731_(Level level, LivingEntity entity, int remainingUseTicks) {
        m_41720_().m_5929_(level, entity, this, remainingUseTicks);
    }

    /** finishUsingItem */
    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    /** releaseUsing */
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) {
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    /** getAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().m_7167_(slot);
    }

    /** getEntityRepresentation: the item frame showing this stack; there are no item frames here, so none */
    @Nullable
    public Entity m_41609_() {
        return null;
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /** matches: same item, count and tag */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return !a.m_41619_() && !b.m_41619_() && a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
