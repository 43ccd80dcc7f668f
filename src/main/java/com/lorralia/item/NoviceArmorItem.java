/*
 * Defines wizard armor pieces that share one custom material. Each piece adds a fixed amount of
 * maximum mana, and getTotalArmorMana sums it over the four worn slots. The client extension swaps
 * in a cached humanoid model whose parts hold no cubes, so worn pieces draw nothing on the body.
 * getArmorTexture still supplies a texture path for each slot.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

/**
 * Novice Wizard Armor.
 * Each piece grants +20 bonus max mana.
 *
 * Rendering: every slot returns a fully-invisible armor model.
 */
public class NoviceArmorItem extends ArmorItem {

    /**
     * getBonusMana returns this unchanged for every piece. The tooltip's "+20 Max Mana" text is a
     * separate literal, so both must be changed together.
     */
    public static final int MANA_PER_PIECE = 20;

    // Custom armor material
    public static final ArmorMaterial NOVICE_MATERIAL = new ArmorMaterial() {
        private final int[] durability = {165, 225, 240, 195}; // boots, legs, chest, helm
        private final int[] defense = {2, 5, 6, 2};

        // Both arrays are indexed by the slot index of the piece's type, so each must keep exactly
        // four entries in the slot order given above them.
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return durability[type.m_266308_().m_20749_()];
        }
        @Override public int m_7366_(ArmorItem.Type type) { return defense[type.m_266308_().m_20749_()]; }
        @Override public int m_6646_() { return 9; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11677_; }
        // The ingredient is built on each call from ModItems.ARCANA.get(), so the registry entry
        // is looked up only when the material is queried, not when this class loads.
        @Override public Ingredient m_6230_() { return Ingredient.m_43929_(new ItemLike[]{(ItemLike) ModItems.ARCANA.get()}); }
        @Override public String m_6082_() { return "novice"; }
        @Override public float m_6651_() { return 0.0f; }
        @Override public float m_6649_() { return 0.0f; }
    };

    public NoviceArmorItem(ArmorItem.Type type, Properties props) {
        super(NOVICE_MATERIAL, type, props);
    }

    public int getBonusMana() { return MANA_PER_PIECE; }

    /** Blank texture for the head slot; layered textures for the rest. */
    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The head always gets the blank hat texture, legs use layer 2 and every other slot uses
        // layer 1. For example, a chestplate resolves to
        // lorralia:textures/models/armor/lorralia_novice_layer_1.png.
        if (slot == EquipmentSlot.HEAD) {
            return "lorralia:textures/models/armor/novice_hat_blank.png";
        }
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        return "lorralia:textures/models/armor/lorralia_novice_" + "layer_" + layer + ".png";
    }

    /** Sum of bonus mana from all worn Novice armor pieces. */
    public static int getTotalArmorMana(Player player) {
        // Only the four armor slots are checked, and only novice pieces among them count. A novice
        // helmet plus novice boots give 40, a full set gives 80, and no pieces give 0.
        int total = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack s = player.m_6844_(slot);
            if (s.m_41720_() instanceof NoviceArmorItem arm) total += arm.getBonusMana();
        }
        return total;
    }

    /**
     * Single unified client extension: ALL slots return an empty armor model so no
     * armor overlay is ever rendered on the player.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each call creates an extension with its own cache, so the empty model is built once per
        // extension rather than once per render.
        consumer.accept(new IClientItemExtensions() {
            private HumanoidModel<?> emptyModel;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                    HumanoidModel<?> defaultModel) {
                // Built lazily on the first request rather than in initializeClient. After that,
                // the same model is returned for every entity, stack and slot, including the head.
                if (emptyModel == null) {
                    emptyModel = buildEmptyModel();
                }
                return emptyModel;
            }
        });
    }

    /**
     * Builds a fully-invisible HumanoidModel.
     * <p>
     * Every ModelPart is created via MeshDefinition.getRoot().addOrReplaceChild(…)
     * so that the HumanoidModel constructor finds all the child parts it looks up.
     */
    private static HumanoidModel<?> buildEmptyModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // All 7 standard HumanoidModel parts — empty CubeListBuilder = no geometry drawn.
        root.m_171599_("head",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat",       CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body",      CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_arm",  CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("left_leg",  CubeListBuilder.m_171558_(), PartPose.f_171404_);

        // Bake the mesh into a ModelPart tree for the HumanoidModel.
        return new HumanoidModel<>(
                LayerDefinition.m_171565_(mesh, 1, 1).m_171564_());
    }

    // No enchantment glint.
    @Override
    public boolean m_5812_(ItemStack stack) { return false; }

    /**
     * Calls super first so the standard tooltip lines come before the three fixed novice lines.
     * Those lines are plain text and are not computed from MANA_PER_PIECE.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tips, TooltipFlag flag) {
        super.m_7373_(stack, level, tips, flag);
        tips.add(Component.m_237113_("+20 Max Mana").m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+1% Cooldown Reduction").m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Novice Wizard Armor").m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
