/*
 * Defines a Grand Master armor set on a custom ArmorMaterial whose per-slot durability and defense
 * come from four-element arrays. Each piece adds a fixed MANA_PER_PIECE bonus, which
 * getTotalArmorMana sums across the four armor slots. On the client, every slot is drawn with a
 * humanoid model made of empty parts. That model is built once per extension instance and reused,
 * so no armor texture appears on the body.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

public class GrandMasterArmorItem extends ArmorItem {

    /**
     * getTotalArmorMana adds this once per equipped piece, so a full set of four gives 2000.
     */
    public static final int MANA_PER_PIECE = 500;

    // ── ArmorMaterial ─────────────────────────────────────────────────────────

    public static final ArmorMaterial GRANDMASTER_MATERIAL = new ArmorMaterial() {
        @Override public int m_266425_(ArmorItem.Type type) {
            // Indexed by the armor slot's index (feet 0 through head 3 in vanilla), so boots get
            // 1443 durability and the helmet 1221; each call allocates a fresh array.
            return new int[]{1443, 1665, 1776, 1221}[type.m_266308_().m_20749_()];
        }
        @Override public int m_7366_(ArmorItem.Type type) {
            // Same indexing for defense: boots 6, leggings 12, chestplate 16, helmet 6, for 40
            // across a full set.
            return new int[]{6, 12, 16, 6}[type.m_266308_().m_20749_()];
        }
        @Override public int m_6646_() { return 15; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        @Override public Ingredient m_6230_() {
            // Resolved from the registry object on each call rather than stored when the material
            // is created.
            return Ingredient.m_43929_(ModItems.RUNIUM_INFUSED_STRING.get());
        }
        @Override public String m_6082_() { return "grandmaster"; }
        @Override public float m_6651_() { return 6.0f; }
        @Override public float m_6649_() { return 0.2f; }
    };

    public GrandMasterArmorItem(ArmorItem.Type type, Properties props) {
        super(GRANDMASTER_MATERIAL, type, props);
    }

    /** Mana bonus this armor piece contributes to the player's max mana. */
    public int getBonusMana() {
        return MANA_PER_PIECE;
    }

    /**
     * Returns the custom armor texture.
     * Head slot uses the blank hat texture.
     * Other slots use generated layers: layer_2 = legs, layer_1 = everything else.
     */
    @Override
    public @Nullable String getArmorTexture(ItemStack stack, Entity entity,
                                            EquipmentSlot slot, String type) {
        if (slot == EquipmentSlot.HEAD) {
            return "lorralia:textures/models/armor/grandmaster_hat_blank.png";
        }
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        return "lorralia:textures/models/armor/lorralia_grandmaster_layer_" + layer + ".png";
    }

    /**
     * Returns the total Grand Master mana bonus from armor slots.
     */
    public static int getTotalArmorMana(Player player) {
        int total = 0;
        // Only the four armor slots are read, so pieces held in hands or stored in the inventory
        // add nothing, and any item that is not this class contributes 0.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof GrandMasterArmorItem armor) {
                // Goes through getBonusMana rather than the constant, so an override in a subclass
                // is counted.
                total += armor.getBonusMana();
            }
        }
        return total;
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tips, TooltipFlag flag) {
        super.m_7373_(stack, level, tips, flag);
        // The mana text is hard-coded and has to be edited by hand if MANA_PER_PIECE changes.
        tips.add(Component.m_237113_("+500 Max Mana")
                .m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+20% Cooldown Reduction")
                .m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Grand Master Wizard Armor")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    // ── Client-side: hide all default armor rendering ─────────────────────────
    // The armor layer asks getHumanoidArmorModel() for the model to draw.
    // We supply an empty model so vanilla never draws the armor texture.

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created lazily on the first request and kept for this extension's lifetime, so the
            // model is baked only once.
            private HumanoidModel<?> emptyModel;

            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity entity, ItemStack stack,
                    EquipmentSlot slot, HumanoidModel<?> original) {
                if (emptyModel == null) emptyModel = buildEmptyModel();
                return emptyModel;
            }
        });
    }

    private static HumanoidModel<?> buildEmptyModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Register every part name so HumanoidModel finds each part it looks up
        root.m_171599_("head",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat",       CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_arm",  CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_leg",  CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // The 1x1 texture size has no effect because no cube samples a texture; the baked root
        // goes straight into the HumanoidModel constructor.
        return new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 1, 1).m_171564_());
    }
}
