/*
 * Stores one entity type id and an optional saved-data compound in the stack's tag. On right-click
 * on the server it spawns a new entity of that type and uses up one item. setStoredEntity writes
 * the two keys, and getStoredEntityType and getStoredEntityData read them back; hasStoredEntity,
 * the visual flag and the tooltip all go through the type lookup. The spawn point is the block
 * above the targeted block, or two blocks along the look direction when the 32-block raycast hits
 * no block.
 */
package com.lorralia.item;

import com.lorralia.client.PrismBEWLR;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Prism — holds a single captured entity.
 * Right-click to summon the stored entity where the player is looking.
 */
public class PrismItem extends Item {

    /**
     * The id key holds the registry name as a string; the data key holds a nested compound.
     */
    private static final String TAG_ENTITY_ID = "PrismEntityId";
    private static final String TAG_ENTITY_DATA = "PrismEntityData";

    public PrismItem(Properties props) {
        super(props);
    }

    // ── BEWLR ──────────────────────────────────────────────────────────────

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PrismBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new PrismBEWLR();
                }
                return renderer;
            }
        });
    }

    // ── NBT Helpers ────────────────────────────────────────────────────────

    public static void setStoredEntity(ItemStack stack, EntityType<?> type, @Nullable CompoundTag entityData) {
        // Each key is written only when its value is available. An unregistered type leaves the id
        // key as it was, and null data leaves any earlier data key in place.
        CompoundTag tag = stack.m_41784_();
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (typeId != null) {
            tag.m_128359_(TAG_ENTITY_ID, typeId.toString());
        }
        if (entityData != null) {
            tag.m_128365_(TAG_ENTITY_DATA, entityData);
        }
    }

    @Nullable
    public static EntityType<?> getStoredEntityType(ItemStack stack) {
        // Returns null when there is no tag or no id key. Otherwise the string is parsed as a
        // resource location and resolved through the Forge entity registry.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_ENTITY_ID)) return null;
        ResourceLocation id = new ResourceLocation(tag.m_128461_(TAG_ENTITY_ID));
        return ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    @Nullable
    public static CompoundTag getStoredEntityData(ItemStack stack) {
        // Returns null when the key is absent, so a prism can hold a type with no data.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_ENTITY_DATA)) return null;
        return tag.m_128469_(TAG_ENTITY_DATA);
    }

    public static boolean hasStoredEntity(ItemStack stack) {
        // A prism counts as filled only when a type is stored; data alone does not count.
        return getStoredEntityType(stack) != null;
    }

    // ── Summoning ──────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // All spawning happens on the server; the client skips this block and returns success.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            EntityType<?> type = getStoredEntityType(stack);
            // An empty prism fails and is not consumed.
            if (type == null) {
                player.m_5661_(Component.m_237113_("Prism is empty"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Raycast to find spawn position
            HitResult hitResult = player.m_19907_(32.0, 1.0F, false);
            // On a block hit, the spawn point is the centre of the block above the hit block; a
            // hit at (10, 64, -3) gives (10.5, 65, -2.5). On a miss, it is the player's position
            // plus twice the look vector; standing at (0, 70, 0) facing along -Z gives (0, 70,
            // -2).
            double spawnX, spawnY, spawnZ;

            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                BlockPos pos = blockHit.m_82425_().m_7494_();
                spawnX = pos.m_123341_() + 0.5;
                spawnY = pos.m_123342_();
                spawnZ = pos.m_123343_() + 0.5;
            } else {
                // If missed, spawn at 2 blocks in front
                Vec3 look = player.m_20154_();
                spawnX = player.m_20185_() + look.f_82479_ * 2.0;
                spawnY = player.m_20186_() + look.f_82480_ * 2.0;
                spawnZ = player.m_20189_() + look.f_82481_ * 2.0;
            }

            // If the type cannot create an entity, the use fails and the prism is kept.
            Entity entity = type.m_20615_(serverLevel);
            if (entity == null) {
                return InteractionResultHolder.m_19100_(stack);
            }
            // The new entity faces the player's yaw with zero pitch.
            entity.m_7678_(spawnX, spawnY, spawnZ, player.m_146908_(), 0.0F);

            // Apply stored entity data (preserve custom data but reset position/UUID)
            CompoundTag data = getStoredEntityData(stack);
            if (data != null) {
                // Position and UUID are removed before loading, so stored values do not replace
                // the placement set above or the new entity's own UUID.
                CompoundTag copy = data.m_6426_();
                copy.m_128473_("Pos");
                copy.m_128473_("UUID");

                // Stored data is applied only to living entities, and both branches make the same
                // call; any other kind of entity spawns with defaults.
                if (entity instanceof Mob mob) {
                    mob.m_7378_(copy);
                } else if (entity instanceof LivingEntity living) {
                    living.m_7378_(copy);
                }
            }

            // The entity is added only after its position and data are set.
            serverLevel.m_7967_(entity);

            // Sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11983_, SoundSource.PLAYERS,
                    1.0F, 1.2F);

            // Consume prism
            stack.m_41774_(1);
        }

        // Sided success: success on the client, consume on the server. On the server this line is
        // reached only after a spawn.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // ── Tooltip ────────────────────────────────────────────────────────────

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True only while a stored type resolves, so this visual flag tracks whether the prism is
        // filled.
        return hasStoredEntity(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Shows the stored type's display name, or "Empty" when no type resolves.
        EntityType<?> type = getStoredEntityType(stack);
        if (type != null) {
            tooltip.add(Component.m_237113_("Contains: ").m_7220_(type.m_20676_()));
        } else {
            tooltip.add(Component.m_237113_("Empty"));
        }
    }
}
