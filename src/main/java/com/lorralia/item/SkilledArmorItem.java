/*
 * Defines a wizard armor set whose four pieces share one material, and each piece adds a fixed
 * amount of mana. getTotalArmorMana sums that mana across the player's armor slots. The material
 * object takes per-slot durability and defense from two arrays and names a repair ingredient from
 * ModItems. Textures are chosen by slot, with the head using its own image, and on the client
 * every piece swaps the worn model for an empty humanoid model that is built once and cached.
 */
package com.lorralia.item;

import com.lorralia.ModItems;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

public class SkilledArmorItem extends ArmorItem {

    /** Mana granted per piece worn. */
    public static final int MANA_PER_PIECE = 70;

    /** Armor stats + custom repair ingredient. */
    public static final ArmorMaterial SKILLED_MATERIAL = new ArmorMaterial() {
        // Both arrays are read with the slot index from the armor type, so each needs four entries
        // in that index order. Index 2, for example, gives durability 310 and defense 7.
        private final int[] durability = {250, 290, 310, 215};
        private final int[] defense    = {  3,   6,   7,   3};

        @Override public int m_266425_(ArmorItem.Type type) { return durability[type.m_266308_().m_20749_()]; }
        @Override public int m_7366_(ArmorItem.Type type)   { return defense[type.m_266308_().m_20749_()]; }
        @Override public int m_6646_()                      { return 9; }
        @Override public SoundEvent m_7344_()               { return SoundEvents.f_11677_; }
        // The ingredient is built from the registry object on each call, so the item must be
        // registered before this is asked for.
        @Override public Ingredient m_6230_()               { return Ingredient.m_43929_(ModItems.LAPIS_INFUSED_STRING.get()); }
        @Override public String m_6082_()                   { return "skilled"; }
        @Override public float m_6651_()                    { return 0.5F; }
        @Override public float m_6649_()                    { return 0.0F; }
    };

    public SkilledArmorItem(ArmorItem.Type type, Properties props) {
        // Every piece uses SKILLED_MATERIAL; only the type differs between pieces.
        super(SKILLED_MATERIAL, type, props);
    }

    /* ── mana bonus per piece ─────────────────────────────────────── */
    public int getBonusMana() { return MANA_PER_PIECE; }

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity,
                                  EquipmentSlot slot, String type) {
        // The head gets its own texture. Leggings use layer 2, and chest and boots fall through to
        // layer 1.
        if (slot == EquipmentSlot.HEAD) {
            return "lorralia:textures/models/armor/skilled_hat_blank.png";
        }
        int layer = slot == EquipmentSlot.LEGS ? 2 : 1;
        return "lorralia:textures/models/armor/lorralia_skilled_layer_" + layer + ".png";
    }

    /**
     * Sums getBonusMana over the four armor slots. A full set gives 4 × 70 = 280, and an empty
     * slot or a slot holding another item adds nothing.
     */
    public static int getTotalArmorMana(Player player) {
        int total = 0;
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(s);
            // The instanceof check also binds the item, so subclasses of this armor count toward
            // the total too.
            if (stack.m_41720_() instanceof SkilledArmorItem armor) {
                total += armor.getBonusMana();
            }
        }
        return total;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Built lazily on the first request and reused by every later call on this extension;
            // the original model passed in is ignored.
            private HumanoidModel<?> emptyModel;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity,
                                                          ItemStack stack,
                                                          EquipmentSlot slot,
                                                          HumanoidModel<?> original) {
                if (emptyModel == null) {
                    emptyModel = buildEmptyModel();
                }
                return emptyModel;
            }
        });
    }

    /**
     * Builds a humanoid model whose parts carry no cubes, so the worn armor draws no geometry.
     */
    private static HumanoidModel<?> buildEmptyModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // HumanoidModel's constructor looks up these child names, so all seven must exist even
        // though each is empty and sits at the zero pose.
        root.m_171599_("head",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat",       CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_arm",  CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_leg",  CubeListBuilder.m_171558_(), PartPose.f_171404_);

        // A 1×1 texture size is enough because no cube maps any texture.
        return new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 1, 1).m_171564_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level lvl,
                        List<Component> tips, TooltipFlag flag) {
        super.m_7373_(stack, lvl, tips, flag);
        // These lines are literals and do not read MANA_PER_PIECE, so the +70 text must be kept in
        // step with the constant by hand.
        tips.add(Component.m_237113_("+70 Max Mana").m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+5% Cooldown Reduction").m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Skilled Wizard Armor").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }
}
