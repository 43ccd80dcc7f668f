/*
 * Keeps the fuel and ingot state of a loom that turns ingots into a material-specific output item,
 * one ingot per weave. Calls are expected in order: fuel() primes an empty loom, then the first
 * insertIngots() it accepts fixes both the material and the use count, then weave() runs
 * repeatedly, and clearIngots() hands back whatever is still stored. Every mutating method calls
 * m_6596_ and then syncToClient. The three fields are written to and read from NBT under fixed
 * keys and reach the client through the update tag and packet. The static switches map material
 * keys to input items, use caps and output items.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ArcaneLoomBlockEntity extends BlockEntity {

    /**
     * 0 means unfuelled, -1 means fuelled but no material chosen yet, and a positive value counts
     * the weaves left.
     */
    private int    usesRemaining = 0;
    /**
     * Empty until the first accepted insert, and cleared again by fuel() and when weave() spends
     * the last use.
     */
    private String fuelMaterial  = "";
    /**
     * insertIngots keeps this at or below usesRemaining, and weave lowers both together.
     */
    private int    storedIngots  = 0;

    /**
     * Each value caps both the uses granted by one fuelling and the number of ingots the loom will
     * hold for that material.
     */
    public static final int USES_IRON      = 24;
    public static final int USES_COPPER    = 24;
    public static final int USES_GOLD      = 20;
    public static final int USES_LAPIS     = 15;
    public static final int USES_DIAMOND   = 10;
    public static final int USES_NETHERITE =  5;
    public static final int USES_RUNIUM    =  2;

    public ArcaneLoomBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_LOOM_BE.get(), pos, state);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Corners are this position shifted by (-1,0,-1) and (2,2,2), so the render bounds reach
        // into neighbouring cells rather than covering only this block.
        return new AABB(
                f_58858_.m_7918_(-1, 0, -1),
                f_58858_.m_7918_( 2, 2,  2)
        );
    }

    /**
     * True for the primed -1 state as well as for positive counts.
     */
    public boolean hasFuel()           { return usesRemaining != 0; }
    public int     getUsesRemaining()  { return usesRemaining; }
    public String  getFuelMaterial()   { return fuelMaterial; }
    public int     getStoredIngots()   { return storedIngots; }

    /**
     * Only an unfuelled loom (count 0, or any negative other than -1) accepts fuel; otherwise this
     * returns false and leaves material and stored ingots untouched.
     */
    public boolean fuel() {
        if (usesRemaining > 0 || usesRemaining == -1) return false;
        usesRemaining = -1;
        fuelMaterial  = "";
        storedIngots  = 0;
        m_6596_();
        syncToClient();
        return true;
    }

    public int insertIngots(String material, int offered) {
        // Nothing is accepted until fuel() has run.
        if (usesRemaining == 0) return 0;

        // The first insert after fuelling picks the material: an unknown key gives 0 uses and is
        // refused, otherwise the count jumps from -1 to that material's cap.
        if (fuelMaterial.isEmpty()) {
            int maxUses = getMaxUsesFor(material);
            if (maxUses <= 0) return 0;
            fuelMaterial  = material;
            usesRemaining = maxUses;
        } else if (!fuelMaterial.equals(material)) {
            return 0;
        }

        // Example: fuel, then offer 64 iron; usesRemaining becomes 24, maxCanStore is 24, 24 are
        // taken and 40 are left to the caller; after one weave both counts drop to 23 and nothing
        // more fits.
        int maxCanStore = usesRemaining - storedIngots;
        if (maxCanStore <= 0) return 0;

        int taken    = Math.min(offered, maxCanStore);
        storedIngots += taken;
        m_6596_();
        syncToClient();
        return taken;
    }

    @Nullable
    public Item weave() {
        // The primed -1 state and an empty store both yield null without changing anything.
        if (storedIngots <= 0 || usesRemaining <= 0) return null;
        Item output = getOutputFor(fuelMaterial);
        if (output == null) return null;
        storedIngots--;
        usesRemaining--;
        // Spending the last use returns the loom to the unfuelled state (count 0, no material), so
        // fuel() must run again before more ingots are accepted.
        if (usesRemaining <= 0) fuelMaterial = "";
        m_6596_();
        syncToClient();
        return output;
    }

    /**
     * Returns the stored count for the caller to give back; usesRemaining and the material stay,
     * so only the same material can be inserted afterwards.
     */
    public int clearIngots() {
        int leftover = storedIngots;
        storedIngots = 0;
        m_6596_();
        syncToClient();
        return leftover;
    }

    /**
     * The keys here, in getMaxUsesFor and in getOutputFor must match the strings getMaterialKey
     * returns; an unknown key gives null.
     */
    @Nullable
    public static Item getInputItemFor(String material) {
        return switch (material) {
            case "iron"      -> Items.f_42416_;
            case "copper"    -> Items.f_151052_;
            case "gold"      -> Items.f_42417_;
            case "lapis"     -> Items.f_42534_;
            case "diamond"   -> Items.f_42415_;
            case "netherite" -> Items.f_42418_;
            case "runium"    -> ModItems.RUNIUM_INGOT.get();
            default          -> null;
        };
    }

    /**
     * Returns 0 for unknown keys, which insertIngots treats as a refusal.
     */
    public static int getMaxUsesFor(String material) {
        return switch (material) {
            case "iron"      -> USES_IRON;
            case "copper"    -> USES_COPPER;
            case "gold"      -> USES_GOLD;
            case "lapis"     -> USES_LAPIS;
            case "diamond"   -> USES_DIAMOND;
            case "netherite" -> USES_NETHERITE;
            case "runium"    -> USES_RUNIUM;
            default          -> 0;
        };
    }

    @Nullable
    public static Item getOutputFor(String material) {
        return switch (material) {
            case "iron"      -> ModItems.IRON_INFUSED_STRING.get();
            case "copper"    -> ModItems.COPPER_INFUSED_STRING.get();
            case "gold"      -> ModItems.GOLD_INFUSED_STRING.get();
            case "lapis"     -> ModItems.LAPIS_INFUSED_STRING.get();
            case "diamond"   -> ModItems.DIAMOND_INFUSED_STRING.get();
            case "netherite" -> ModItems.NETHERITE_INFUSED_STRING.get();
            case "runium"    -> ModItems.RUNIUM_INFUSED_STRING.get();
            default          -> null;
        };
    }

    /**
     * Inverse of getInputItemFor: returns the key for one of the seven accepted ingots and null
     * for any other item.
     */
    @Nullable
    public static String getMaterialKey(Item item) {
        if (item == Items.f_42416_)  return "iron";
        if (item == Items.f_151052_) return "copper";
        if (item == Items.f_42417_)  return "gold";
        if (item == Items.f_42534_)  return "lapis";
        if (item == Items.f_42415_)  return "diamond";
        if (item == Items.f_42418_)  return "netherite";
        if (item == ModItems.RUNIUM_INGOT.get()) return "runium";
        return null;
    }

    // ── NBT ───────────────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // These keys must match the ones read back in m_142466_.
        tag.m_128405_("UsesRemaining", usesRemaining);
        tag.m_128359_("FuelMaterial", fuelMaterial);
        tag.m_128405_("StoredIngots", storedIngots);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        usesRemaining = tag.m_128451_("UsesRemaining");
        fuelMaterial  = tag.m_128461_("FuelMaterial");
        storedIngots  = tag.m_128451_("StoredIngots");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the same three fields as saved data, so the client copy matches
        // the server.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Acts only when a level is attached and its f_46443_ flag is false; it then calls m_7260_
     * with the current state as both old and new state and flag value 3.
     */
    private void syncToClient() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }
}
