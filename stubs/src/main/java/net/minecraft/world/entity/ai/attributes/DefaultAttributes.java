// Stand-in for Minecraft's DefaultAttributes (not Mojang's code): the attribute supplier of each living entity type.
// Vanilla types are filled here; the mod's types are put in by Forge's EntityAttributeCreationEvent (put below).
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Monster;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20532_, LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22265_());
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0)
                .m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20558_, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25).m_22265_());
        SUPPLIERS.put(EntityType.f_217015_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 500.0)
                .m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(Attributes.f_22281_, 30.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20460_, IronGolem.m_28883_().m_22265_());
        SUPPLIERS.put(EntityType.f_20457_, AbstractHorse.m_30627_().m_22265_());
        // the other vanilla mobs (plain stand-in mobs): by their category
        AttributeSupplier monster = Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25).m_22265_();
        AttributeSupplier creature = Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.25).m_22265_();
        // Vanilla gives each of these types its own supplier; here every unlisted vanilla non-misc
        // type shares one of two: monster defaults with speed 0.25, or max health 10 with speed
        // 0.25.
        for (EntityType<?> type : BuiltInRegistries.f_256780_.getValues()) {
            ResourceLocation id = EntityType.m_20613_(type);
            // Misc-category types get no supplier here, while vanilla registers one for living
            // misc types such as the armor stand.
            if (SUPPLIERS.containsKey(type) || !id.m_135827_().equals("minecraft") || type.m_20674_() == MobCategory.MISC) continue;
            SUPPLIERS.put(type, type.m_20674_() == MobCategory.MONSTER ? monster : creature);
        }
    }

    /** getSupplier(type) */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attribute supplier registered for " + type);
        return supplier;
    }

    /** hasSupplier(type) */
    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** Where EntityAttributeCreationEvent.put(type, supplier) stores the mod's suppliers. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
