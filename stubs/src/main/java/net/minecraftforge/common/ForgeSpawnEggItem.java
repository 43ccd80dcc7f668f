// Stand-in for Forge's ForgeSpawnEggItem (not Forge's code): a spawn egg whose entity type is looked up when needed,
// so it can be made before the entity types are registered.
package net.minecraftforge.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

import java.util.function.Supplier;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    @Override
    public EntityType<?> m_43228_(CompoundTag nbt) {
        EntityType<?> fromNbt = super.m_43228_(nbt);
        return fromNbt != null ? fromNbt : typeSupplier.get();
    }
}
