/*
 * Stores the crucible's three spell ID slots as strings, an empty string meaning an unfilled slot,
 * and keeps them saved and mirrored to clients. Each setter and reset then calls syncToClient,
 * which on the server notifies the level at this position so clients get the data packet built
 * from the same write code as saving. On the client a static tick method spawns ambient particles,
 * with extra ones once slot 1 holds a spell.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity for the Arcane Crucible. Holds up to three spell ID strings.
 * The client-side clientTick() emits particles above the pedestal.
 */
public class ArcaneCrucibleBlockEntity extends BlockEntity {

    /**
     * Starts empty, so the has* checks work before any saved data is loaded.
     */
    private String spell1 = "";
    private String spell2 = "";
    private String spell3 = "";
    // Random source for client-side particles
    private static final Random RANDOM = new Random();

    public ArcaneCrucibleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_CRUCIBLE_BE.get(), pos, state);
    }

    /**
     * Render bounds extended one block around the crucible and two blocks up.
     */
    @Override
    public AABB getRenderBoundingBox() {
        // Corners pos-(1,0,1) and pos+(2,2,2) give a 3×2×3 box, one block out on each side and two
        // up, covering the particles above the bowl.
        return new AABB(f_58858_.m_7918_(-1, 0, -1),
                f_58858_.m_7918_(2, 2, 2));
    }

    public String getSpell1() { return spell1; }
    public String getSpell2() { return spell2; }
    public String getSpell3() { return spell3; }
    public boolean hasSpell1() { return !spell1.isEmpty(); }
    public boolean hasSpell2() { return !spell2.isEmpty(); }
    public boolean hasSpell3() { return !spell3.isEmpty(); }
    public boolean hasBothSpells() { return hasSpell1() && hasSpell2(); }
    public boolean hasAllThreeSpells() { return hasBothSpells() && hasSpell3(); }
    /**
     * Counts each slot on its own, so only slot 2 filled gives 1.
     */
    public int getSpellCount() { return (hasSpell1() ? 1 : 0) + (hasSpell2() ? 1 : 0) + (hasSpell3() ? 1 : 0); }

    public void setSpell1(String id) { this.spell1 = id; m_6596_(); syncToClient(); }
    public void setSpell2(String id) { this.spell2 = id; m_6596_(); syncToClient(); }
    public void setSpell3(String id) { this.spell3 = id; m_6596_(); syncToClient(); }

    /**
     * Clears all three slots in one call, so a single sync covers them.
     */
    public void reset() { this.spell1 = ""; this.spell2 = ""; this.spell3 = ""; m_6596_(); syncToClient(); }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ArcaneCrucibleBlockEntity be) {
        // A 1-in-4 roll each client tick; x and z fall in [0.3, 0.7) of the block, over the bowl
        // centre.
        if (RANDOM.nextInt(4) == 0) {
            double px = pos.m_123341_() + 0.3 + RANDOM.nextDouble() * 0.4;
            double py = pos.m_123342_() + 0.85;
            double pz = pos.m_123343_() + 0.3 + RANDOM.nextDouble() * 0.4;
            level.m_7106_(ParticleTypes.f_123809_, px, py, pz, 0, 0.05 + RANDOM.nextDouble() * 0.05, 0);
        }

        // Extra sparkles for scrolls inside
        if (be.hasSpell1() && RANDOM.nextInt(3) == 0) {
            // A second roll, 1 in 3, made only when slot 1 is filled, adds a different particle
            // slightly higher.
            double px = pos.m_123341_() + 0.3 + RANDOM.nextDouble() * 0.4;
            double py = pos.m_123342_() + 0.9;
            double pz = pos.m_123343_() + 0.3 + RANDOM.nextDouble() * 0.4;
            level.m_7106_(ParticleTypes.f_123771_, px, py, pz, 0, 0.02, 0);
        }
    }

    // --- NBT ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Spell1", spell1);
        tag.m_128359_("Spell2", spell2);
        tag.m_128359_("Spell3", spell3);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Reads the same three keys the write method stores.
        super.m_142466_(tag);
        spell1 = tag.m_128461_("Spell1");
        spell2 = tag.m_128461_("Spell2");
        spell3 = tag.m_128461_("Spell3");
    }

    @Override
    public CompoundTag m_5995_() {
        // Built with the same write method as saving, so the tag sent to clients carries the three
        // Spell keys.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity and is what clients receive after syncToClient's
        // update.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void syncToClient() {
        // Skipped when there is no level yet or on the client, where the values arrive from the
        // server instead.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }
}
