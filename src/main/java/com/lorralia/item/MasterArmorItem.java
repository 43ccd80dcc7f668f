package com.lorralia.item;

import com.lorralia.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Master Wizard armor set — 4 pieces. Grants:
 *   - 200 bonus mana per piece (stacks = 800 total when wearing full set)
 *   - Netherite defense, toughness and knockback resistance values
 *   - Twice netherite durability
 */
public class MasterArmorItem extends ArmorItem {

    /** Mana bonus per armor piece. Wearing the full set grants 4× this. */
    public static final int MANA_PER_PIECE = 200;

    // ── Material ────────────────────────────────────────────────────────────

    public static final ArmorMaterial MASTER_MATERIAL = new ArmorMaterial() {
        // Durability per piece, indexed FEET/LEGS/CHEST/HEAD:
        // twice the vanilla netherite values
        private final int[] durability = { 481 * 2, 555 * 2, 592 * 2, 407 * 2 };
        // Defense values per piece, indexed FEET/LEGS/CHEST/HEAD (total 20 when full set)
        private final int[] defense = { 2 + 1, 5 + 1, 7 + 1, 2 + 1 };
        // Both arrays are looked up by the slot's index, so reordering either one moves values to
        // another piece. For example, chest durability 592 * 2 = 1184, and full defense is 3 + 6 +
        // 8 + 3 = 20.
        @Override public int m_266425_(ArmorItem.Type slot) { return durability[slot.m_266308_().m_20749_()]; }
        @Override public int m_7366_(ArmorItem.Type slot) { return defense[slot.m_266308_().m_20749_()]; }
        @Override public int m_6646_() { return 15; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        // This reads the registry object each time it is called, so it must not run before
        // ModItems has registered its items.
        @Override public Ingredient m_6230_() { return Ingredient.m_43929_(ModItems.NETHERITE_INFUSED_STRING.get()); }
        // getArmorTexture builds its paths from fixed strings and does not use this name.
        @Override public String m_6082_() { return "master"; }
        @Override public float m_6651_() { return 3f; }
        @Override public float m_6649_() { return 0.1f; }
    };

    public MasterArmorItem(ArmorItem.Type slot, Item.Properties props) {
        super(MASTER_MATERIAL, slot, props);
    }

    /** Bonus mana this single piece contributes when worn. */
    public int getBonusMana() {
        // Every slot gives the same fixed amount. getTotalArmorMana adds up these calls, so a full
        // set gives 4 × 200 = 800.
        return MANA_PER_PIECE;
    }

    // ── Armor texture + model ───────────────────────────────────────────────

    /**
     * Texture path convention: {@code textures/models/armor/{name}_layer_{1|2}.png}
     *   - layer_1 = chestplate, boots
     *   - layer_2 = leggings only
     * The helmet gets a blank texture of its own.
     */
    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // HEAD is checked first, so the helmet never gets one of the layer paths.
        if (slot == EquipmentSlot.HEAD) {
            return "lorralia:textures/models/armor/master_hat_blank.png";
        }
        // Every slot except LEGS, including non-armor slots, maps to layer 1. For example, CHEST
        // gives lorralia_master_layer_1.png.
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        return "lorralia:textures/models/armor/lorralia_master_layer_" + layer + ".png";
    }

    // ── Set-bonus helper ────────────────────────────────────────────────────

    /**
     * Sum of bonus mana from all Master armor items the player is wearing.
     * Empty slots and non-Master armor contribute 0.
     */
    public static int getTotalArmorMana(Player player) {
        int total = 0;
        // Only the four armor slots are read, so a Master piece held in a hand adds nothing. Two
        // worn pieces give 400.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack stack = player.m_6844_(slot);
            // An empty slot fails this test, so it adds 0 without a separate check.
            if (stack.m_41720_() instanceof MasterArmorItem master) {
                total += master.getBonusMana();
            }
        }
        return total;
    }

    // ── Client-side armor model ─────────────────────────────────────────────
    // Replaces the humanoid armor model with an empty one, built once and reused.

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            // This model is created on first request and then shared by every wearer and every
            // slot.
            private net.minecraft.client.model.HumanoidModel<?> emptyModel;

            @org.jetbrains.annotations.NotNull
            @Override
            public net.minecraft.client.model.HumanoidModel<?> getHumanoidArmorModel(
                    net.minecraft.world.entity.LivingEntity entity, ItemStack stack,
                    EquipmentSlot armorSlot, net.minecraft.client.model.HumanoidModel<?> original) {
                // The original model passed in is ignored.
                if (emptyModel == null) emptyModel = buildEmptyModel();
                return emptyModel;
            }
        });
    }

    /**
     * Build a minimal HumanoidModel with EMPTY part boxes (no cubes, no geometry),
     * so the armor model itself draws nothing.
     */
    private static net.minecraft.client.model.HumanoidModel<?> buildEmptyModel() {
        net.minecraft.client.model.geom.builders.MeshDefinition mesh =
                new net.minecraft.client.model.geom.builders.MeshDefinition();
        net.minecraft.client.model.geom.builders.PartDefinition root = mesh.m_171576_();

        // Create the 7 humanoid bone parts with EMPTY cube builders — HumanoidModel
        // expects all of them to be present.
        root.m_171599_("head", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("hat", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("body", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("right_arm", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("left_arm", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("right_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);
        root.m_171599_("left_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.m_171558_(),
                net.minecraft.client.model.geom.PartPose.f_171404_);

        // A 1×1 texture size is enough because no part has cubes to map onto it.
        net.minecraft.client.model.geom.builders.LayerDefinition layer =
                net.minecraft.client.model.geom.builders.LayerDefinition.m_171565_(mesh, 1, 1);
        return new net.minecraft.client.model.HumanoidModel<>(layer.m_171564_());
    }

    // ── Tooltip ─────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // super runs first, so these lines come after anything the parent adds.
        super.m_7373_(stack, level, tips, flag);
        // This line is built from MANA_PER_PIECE and follows that constant. The cooldown line
        // below is a fixed string.
        tips.add(Component.m_237113_("+" + MANA_PER_PIECE + " Max Mana").m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+15% Cooldown Reduction").m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Master Wizard Armor").m_130940_(ChatFormatting.YELLOW));
    }

    // ── Behavior flags ──────────────────────────────────────────────────────

    /**
     * Never render the enchantment glint overlay.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns false for every stack, including enchanted ones.
        return false;
    }
}
