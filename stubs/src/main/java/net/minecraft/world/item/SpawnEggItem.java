// Stand-in for Minecraft's SpawnEggItem (not Mojang's code): an egg with two colours that spawns its entity type
// on the block face it is used on (Forge's FinalizeSpawn first; a cancelled spawn keeps the egg).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

import javax.annotation.Nullable;

/**
 * Shows two tint colours and, when used on a block face, spawns its entity type there after
 * posting Forge's FinalizeSpawn. Unlike Minecraft, it does not set a spawner's entity when used on
 * a spawner block.
 */
public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;
    @Nullable
    private final EntityType<?> defaultType;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getColor: tint 0 = background, else highlight */
    public int m_43211_(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    /** getType: the type an egg with this tag spawns */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        // The tag is ignored here. Minecraft reads an entity id from the tag's EntityTag and uses
        // the default type only when there is none.
        return defaultType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        EntityType<?> type = m_43228_(stack.m_41783_());
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return InteractionResult.PASS;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.m_213780_().m_188501_() * 360F, 0F);
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, (ServerLevel) level);
            if (!MinecraftForge.EVENT_BUS.post(event))
                mob.m_6518_((ServerLevel) level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, stack.m_41783_());
            if (event.isSpawnCancelled()) return InteractionResult.CONSUME;
        }
        level.m_7967_(entity);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
