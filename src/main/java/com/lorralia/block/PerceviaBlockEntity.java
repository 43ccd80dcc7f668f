/*
 * Holds the data of a Percevia block: the block state it stands in for, the caster's UUID and an
 * expiry value, each set and read through plain accessors. Saving writes the state and the UUID
 * only when they are non-null and always writes the expiry; loading reads them back, resolving the
 * state through the level's block lookup when a level is attached. The update tag and packet reuse
 * the save routine, so clients get the caster UUID that PerceviaBlock's collision check compares
 * against.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PerceviaBlockEntity extends BlockEntity {

    /**
     * Null until set; a null state is left out of the saved tag.
     */
    private BlockState originalState;
    private UUID casterUUID;
    /**
     * Stays 0 unless set or loaded.
     */
    private long expiry;

    public PerceviaBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PERCEVIA_BLOCK_ENTITY.get(), pos, state);
    }

    public void setOriginalState(BlockState state) { this.originalState = state; }
    public BlockState getOriginalState() { return originalState; }

    public void setCasterUUID(UUID uuid) { this.casterUUID = uuid; }
    public UUID getCasterUUID() { return casterUUID; }

    public void setExpiry(long expiry) { this.expiry = expiry; }
    public long getExpiry() { return expiry; }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (originalState != null) {
            tag.m_128365_("OriginalState", NbtUtils.m_129202_(originalState));
        }
        if (casterUUID != null) {
            tag.m_128362_("CasterUUID", casterUUID);
        }
        // Written unconditionally, so any saved tag carries an expiry; a tag without the key loads
        // as 0.
        tag.m_128356_("Expiry", expiry);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("OriginalState")) {
            // The level can still be null while loading, so the built-in block registry's lookup
            // is used as a fallback.
            originalState = NbtUtils.m_247651_(f_58857_ != null
                ? f_58857_.m_246945_(Registries.f_256747_)
                : BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("OriginalState"));
        }
        // When the check on "CasterUUID" fails, the field keeps whatever value it already had.
        if (tag.m_128403_("CasterUUID")) {
            casterUUID = tag.m_128342_("CasterUUID");
        }
        expiry = tag.m_128454_("Expiry");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reusing the save routine sends the caster UUID to clients, which their collision checks
        // need.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
