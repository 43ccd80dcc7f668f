// Stand-in for Minecraft's ArmorItem (not Mojang's code): a wearable armor piece of a material: durability and
// defence from the material, armor modifiers in its slot, equipped by using it.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "b9b2b1d5-2f0b-4a3a-9a0e-8f1c3b7e0a01"),
        CHESTPLATE(EquipmentSlot.CHEST, "b9b2b1d5-2f0b-4a3a-9a0e-8f1c3b7e0a02"),
        LEGGINGS(EquipmentSlot.LEGS, "b9b2b1d5-2f0b-4a3a-9a0e-8f1c3b7e0a03"),
        BOOTS(EquipmentSlot.FEET, "b9b2b1d5-2f0b-4a3a-9a0e-8f1c3b7e0a04");

        private final EquipmentSlot slot;
        private final UUID modifierId;

        Type(EquipmentSlot slot, String modifierId) {
            this.slot = slot;
            this.modifierId = UUID.fromString(modifierId);
        }

        /** getSlot */
        public EquipmentSlot m_266308_() {
            return slot;
        }
    }

    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterial f_40367_;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    /**
     * Unlike Minecraft, this constructor registers no dispenser behaviour that puts the piece on a
     * nearby wearer.
     */
    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40367_ = material;
        this.f_265916_ = type;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(type.modifierId, "Armor modifier",
                material.m_7366_(type), AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(type.modifierId, "Armor toughness",
                material.m_6651_(), AttributeModifier.Operation.ADDITION));
        if (material.m_6649_() > 0) {
            builder.put(Attributes.f_22278_, new AttributeModifier(type.modifierId, "Armor knockback resistance",
                    material.m_6649_(), AttributeModifier.Operation.ADDITION));
        }
        this.defaultModifiers = builder.build();
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() {
        return f_265916_.m_266308_();
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        return f_40367_.m_6230_().test(repairItem) || super.m_6832_(stack, repairItem);
    }

    /** use: swaps the held piece with what is worn in its slot */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Minecraft refuses the swap when the worn piece has the curse of binding and the player
        // is not in creative, and counts an item-used stat; this stub does neither.
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        player.m_8061_(slot, held.m_41777_());
        ItemStack back = worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_();
        if (!level.f_46443_) held.m_41764_(0);
        return InteractionResultHolder.m_19092_(back.m_41619_() ? held : back, level.f_46443_);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == m_40402_() ? defaultModifiers : super.m_7167_(slot);
    }
}
