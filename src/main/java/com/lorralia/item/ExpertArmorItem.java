/*
 * Armor with its own ArmorMaterial and a fixed per-piece mana bonus, which getTotalArmorMana sums
 * across the four armor slots. On the client, the worn model is replaced by a humanoid model with
 * no cubes, built lazily and cached per extensions object. getArmorTexture still supplies the
 * texture paths. The tooltip appends fixed lines after the parent's, and the glint is always off.
 */
package com.lorralia.item;

import com.lorralia.ModItems;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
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
 * Expert Wizard Armor
 *
 * -  +100 max mana per piece worn (up to +400 for a full set)
 * -  Defense values equal to diamond armor
 *
 * Repaired with Diamond Infused String.
 */
public class ExpertArmorItem extends ArmorItem {

    /**
     * Every piece returns this same value from getBonusMana, so a full set of four gives 400.
     */
    public static final int MANA_PER_PIECE = 100;

    public static final ArmorMaterial EXPERT_MATERIAL = new ArmorMaterial() {
        // Both arrays are looked up by the index of the armor type's equipment slot, so their
        // order must follow that index.
        private final int[] durability = {858, 990, 1056, 726};
        private final int[] defense    = {3, 6, 8, 3};

        @Override public int m_266425_(Type t) { return durability[t.m_266308_().m_20749_()]; }
        @Override public int m_7366_(Type t)   { return defense[t.m_266308_().m_20749_()]; }
        @Override public int m_6646_()         { return 10; }
        @Override public SoundEvent m_7344_()  { return SoundEvents.f_11673_; }
        @Override public Ingredient m_6230_()  {
            return Ingredient.m_43929_((ItemLike) ModItems.DIAMOND_INFUSED_STRING.get());
        }
        @Override public String m_6082_()    { return "expert"; }
        @Override public float m_6651_()     { return 2.0f; }
        @Override public float m_6649_()     { return 0.0f; }
    };

    public ExpertArmorItem(Type type, Properties props) {
        super(EXPERT_MATERIAL, type, props);
    }

    public int getBonusMana() {
        return MANA_PER_PIECE;
    }

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // Heads use their own texture file; legs take layer 2, while chest and feet take layer 1,
        // so a chestplate resolves to lorralia:textures/models/armor/lorralia_expert_layer_1.png.
        if (slot == EquipmentSlot.HEAD) {
            return "lorralia:textures/models/armor/expert_hat_blank.png";
        }
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        return "lorralia:textures/models/armor/lorralia_expert_layer_" + layer + ".png";
    }

    /**
     * Only the four armor slots are scanned, so pieces held in a hand never count. Only the item
     * class is checked, so a helmet plus boots give 200 whatever their damage.
     */
    public static int getTotalArmorMana(Player player) {
        int total = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack s = player.m_6844_(slot);
            if (s.m_41720_() instanceof ExpertArmorItem a) total += a.getBonusMana();
        }
        return total;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // The model is built on the first request and then shared by every entity, stack and
            // slot; the original model passed in is ignored.
            private HumanoidModel<?> emptyModel;
            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                           EquipmentSlot slot, HumanoidModel<?> original) {
                if (emptyModel == null) emptyModel = buildEmptyModel();
                return emptyModel;
            }
        });
    }

    /**
     * Every part the humanoid model looks up by name is created with no cubes and a default pose,
     * so each lookup succeeds but nothing is drawn.
     */
    private static HumanoidModel<?> buildEmptyModel() {
        var mesh = new net.minecraft.client.model.geom.builders.MeshDefinition();
        var root = mesh.m_171576_();
        root.m_171599_("head", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("hat", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("body", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("right_arm", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("left_arm", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("right_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("left_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(), net.minecraft.client.model.geom.PartPose.f_171404_);
        // The 1 by 1 texture size has no effect because there are no cubes to map.
        return new HumanoidModel<>(net.minecraft.client.model.geom.builders.LayerDefinition.m_171565_(mesh, 1, 1).m_171564_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // The "+100" line is a literal, so it must be changed along with MANA_PER_PIECE.
        super.m_7373_(stack, level, tips, flag);
        tips.add(Component.m_237113_("+100 Max Mana").m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+10% Cooldown Reduction").m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Expert Wizard Armor").m_130940_(ChatFormatting.AQUA));
    }

    /**
     * The glint is turned off outright, even for enchanted pieces.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return false; }
}
