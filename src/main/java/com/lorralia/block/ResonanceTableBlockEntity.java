/*
 * Holds the two items shown on the table, a wand slot and a scroll slot, and runs a timed ritual
 * that changes them when it ends on the server. A start method sets the mode flags and zeroes the
 * counter. serverTick then adds one tick per call and, at the end, applies one outcome picked in a
 * fixed order (corruption, chalk conversion, imbue, enchant, otherwise a fizzle) and clears all
 * ritual state. Every change marks the entity for saving and pushes a block update, and the client
 * update tag reuses the full save data, so clients see both the items and the ritual's progress.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModEnchantments;
import com.lorralia.ModItems;
import com.lorralia.item.ChalkItem;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.item.SpellScrollItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ResonanceTableBlockEntity extends BlockEntity {

    /**
     * The wand slot also holds rings for imbuing, chalk for conversion and any item for the
     * enchant ritual. Both slots start as the empty stack, never null.
     */
    private ItemStack displayedWand = ItemStack.f_41583_;
    private ItemStack displayedScroll = ItemStack.f_41583_;

    /**
     * The ritual state is saved and sent to clients, so a ritual survives a reload and resumes
     * from the saved tick count.
     */
    private boolean ritualActive = false;
    private int ritualTicks = 0;
    /**
     * This flag is only consulted when none of the imbue, corruption or chalk flags is set.
     */
    private boolean ritualWillEnchant = false;
    private boolean ritualIsImbue = false; // spell imbuing on wands mode
    private boolean ritualIsCorruption = false; // scroll corruption mode
    private boolean ritualIsChalkConversion = false; // chalk to arcane chalk mode
    public static final int RITUAL_DURATION = 200; // 10 seconds
    public static final int CORRUPTION_RITUAL_DURATION = 400; // 20 seconds for corruption

    public ResonanceTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESONANCE_TABLE_BE.get(), pos, state);
    }

    // ── Displayed Wand / Scroll ─────────────────────────────────────────

    public ItemStack getDisplayedWand() { return displayedWand; }

    /**
     * The slot keeps a reference to the given stack. Callers that edit a shown stack in place call
     * this again with the same stack to save and sync the change.
     */
    public void setDisplayedWand(ItemStack stack) {
        this.displayedWand = stack;
        // Marks the block entity changed so the world saves the new item.
        m_6596_();
        syncToClient();
    }

    public ItemStack getDisplayedScroll() { return displayedScroll; }

    public void setDisplayedScroll(ItemStack stack) {
        this.displayedScroll = stack;
        m_6596_();
        syncToClient();
    }

    // ── Ritual control ──────────────────────────────────────────────────

    public boolean isRitualImbue() { return ritualIsImbue; }
    public boolean isRitualActive() { return ritualActive; }
    public int getRitualTicks() { return ritualTicks; }
    public boolean willRitualEnchant() { return ritualWillEnchant; }

    /**
     * Start the enchanting ritual on the displayed item.
     */
    public void startRitual(boolean willEnchant) {
        startRitual(willEnchant, false);
    }

    /**
     * Start the enchanting ritual — or imbuing ritual if isImbue is true.
     * Imbue ritual: after 10s, the scroll spell is added to the wand/ring.
     */
    public void startRitual(boolean willEnchant, boolean isImbue) {
        // The counter restarts at 0 even if a ritual is already running, so calling this again
        // restarts the timer.
        this.ritualActive = true;
        this.ritualTicks = 0;
        this.ritualWillEnchant = willEnchant;
        this.ritualIsImbue = isImbue;
        this.ritualIsCorruption = false;
        m_6596_();
        syncToClient();
    }

    /**
     * Start the corruption ritual — scroll is consumed and an ultimate scroll spawns.
     */
    public void startCorruptionRitual() {
        this.ritualActive = true;
        this.ritualTicks = 0;
        this.ritualWillEnchant = false;
        this.ritualIsImbue = false;
        this.ritualIsCorruption = true;
        m_6596_();
        syncToClient();
    }

    public boolean isRitualCorruption() { return ritualIsCorruption; }

    /**
     * Start the chalk conversion ritual — the displayed chalk is consumed and arcane chalk spawns.
     * ~10 seconds.
     */
    public void startChalkConversionRitual() {
        this.ritualActive = true;
        this.ritualTicks = 0;
        this.ritualWillEnchant = false;
        this.ritualIsImbue = false;
        this.ritualIsCorruption = false;
        this.ritualIsChalkConversion = true;
        m_6596_();
        syncToClient();
    }
    
    public boolean isRitualChalkConversion() { return ritualIsChalkConversion; }

    // ── Server tick ─────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, ResonanceTableBlockEntity be) {
        // With no ritual running the tick does nothing and sends no update.
        if (!be.ritualActive) {
            return;
        }

        // The counter goes up before the check. Starting from 0, the 200th call completes a normal
        // ritual (10 s at 20 ticks per second) and the 400th call completes a corruption ritual.
        be.ritualTicks++;

        int duration = be.ritualIsCorruption ? CORRUPTION_RITUAL_DURATION : RITUAL_DURATION;
        // Corruption is tested first, so it wins over every other flag.
        if (be.ritualTicks >= duration) {
            if (be.ritualIsCorruption) {
                // ── CORRUPTION RITUAL — consume scroll, spawn ultimate scroll ───
                ItemStack scroll = be.displayedScroll;
                // If the slot holds no plain spell scroll, or no ultimate scroll exists for its
                // spell, nothing is consumed. The ritual still ends and is cleared below.
                if (!scroll.m_41619_() && scroll.m_41720_() instanceof SpellScrollItem scrollItem) {
                    String baseSpell = scrollItem.getSpellName();
                    ItemStack ultimate = ModItems.getUltimateScroll(baseSpell);
                    if (ultimate != null) {
                        // The scroll is cleared before the drop is spawned, so the input is gone
                        // by the time the result appears.
                        be.setDisplayedScroll(ItemStack.f_41583_);

                        // The result spawns centred on the block, one and a half blocks up, so it
                        // appears just above the table top.
                        ItemEntity drop = new ItemEntity(
                                level,
                                pos.m_123341_() + 0.5,
                                pos.m_123342_() + 1.5,
                                pos.m_123343_() + 0.5,
                                ultimate
                        );
                        // A small upward push of 0.15 with no sideways motion makes the drop pop
                        // straight up.
                        drop.m_20334_(0, 0.15, 0);
                        level.m_7967_(drop);

                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 0.6F);
                        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.3F, 1.5F);
                    }
                }
            } else if (be.ritualIsChalkConversion) {
                // ── CHALK CONVERSION RITUAL — consume chalk item, spawn arcane chalk ───
                ItemStack chalk = be.displayedWand;
                // Only a chalk item in the wand slot is converted. Any other item is left in place
                // and no sound plays.
                if (!chalk.m_41619_() && chalk.m_41720_() instanceof ChalkItem) {
                    be.setDisplayedWand(ItemStack.f_41583_);

                    ItemStack arcaneChalk = new ItemStack(ModItems.ARCANE_CHALK.get());
                    ItemEntity drop = new ItemEntity(
                            level,
                            pos.m_123341_() + 0.5,
                            pos.m_123342_() + 1.5,
                            pos.m_123343_() + 0.5,
                            arcaneChalk
                    );
                    drop.m_20334_(0, 0.15, 0);
                    level.m_7967_(drop);

                    level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.5F, 1.2F);
                }
            } else if (be.ritualIsImbue) {
                // ── IMBUE RITUAL — add spell from scroll to wand / ring ───
                ItemStack wand = be.displayedWand;
                ItemStack scroll = be.displayedScroll;
                
                // Rings can be imbued as well as wands
                boolean isWandItem = wand.m_41720_() instanceof NoviceWandItem;
                boolean isRingItem = wand.m_41720_() instanceof NoviceCasterRingItem;

                // Imbuing needs a non-empty wand or ring and a non-empty scroll. A plain scroll
                // gives its spell from the item, and a combo scroll reads it from the stack.
                if (!wand.m_41619_() && !scroll.m_41619_() && (isWandItem || isRingItem)) {
                    String spell = null;
                    if (scroll.m_41720_() instanceof SpellScrollItem scrollItem) {
                        spell = scrollItem.getSpellName();
                    } else if (scroll.m_41720_() instanceof ComboSpellScrollItem comboItem) {
                        spell = comboItem.getSpellName(scroll);
                    }

                    boolean added = false;
                    // If the scroll is neither scroll type, spell stays null and the failure sound
                    // plays with both items kept.
                    if (spell != null) {
                        if (isRingItem) {
                            added = NoviceCasterRingItem.addImbuedSpell(wand, spell);
                        } else {
                            added = NoviceWandItem.addImbuedSpell(wand, spell);
                        }
                    }
                    
                    // The scroll is used up only when the add method reports success, and the wand
                    // is set again so the change is saved and synced.
                    if (added) {
                        be.setDisplayedWand(wand);

                        // Consume the scroll
                        be.setDisplayedScroll(ItemStack.f_41583_);

                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.0F);
                    } else {
                        // Spell could not be added
                        level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.5F, 1.5F);
                    }
                }
            } else if (be.ritualWillEnchant) {
                // 50% chance to apply Soulbound
                ItemStack item = be.displayedWand;
                if (!item.m_41619_()) {
                    // 50% chance
                    if (level.f_46441_.m_188501_() < 0.5f) {
                        // Apply Soulbound enchantment
                        item.m_41663_(ModEnchantments.SOULBOUND.get(), 1);
                        // The enchantment goes onto the shown stack at level 1, and setting the
                        // slot again saves and syncs that change.
                        be.setDisplayedWand(item);

                        // Success effects
                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.0F);
                    } else {
                        // Failure — item remains, magic fizzles
                        level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    }
                }
            } else {
                // No effect selected, the ritual fizzles
                level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.5F, 1.5F);
            }
            // Every mode flag is reset whatever outcome ran, so the next start method begins from
            // a clean state.
            be.ritualActive = false;
            be.ritualTicks = 0;
            be.ritualWillEnchant = false;
            be.ritualIsImbue = false;
            be.ritualIsCorruption = false;
            be.ritualIsChalkConversion = false;
            be.m_6596_();
            be.syncToClient();
        } else {
            // Sync ritual progress to client every tick
            be.syncToClient();
        }
    }

    // ── Network sync ────────────────────────────────────────────────────

    private void syncToClient() {
        // Runs only on the server side of a loaded level. A block entity not yet placed in a level
        // has no level to notify.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Old and new state are the same block state, so only the block entity data is
            // re-sent. Flag 3 also notifies neighbours.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
         // An empty stack is written as an empty compound, which the loader reads back as the
         // empty stack.
         tag.m_128365_("DisplayedWand", displayedWand.m_41619_() ? new CompoundTag() : displayedWand.m_41739_(new CompoundTag()));
         tag.m_128365_("DisplayedScroll", displayedScroll.m_41619_() ? new CompoundTag() : displayedScroll.m_41739_(new CompoundTag()));
         tag.m_128379_("RitualActive", ritualActive);
         tag.m_128405_("RitualTicks", ritualTicks);
         tag.m_128379_("RitualWillEnchant", ritualWillEnchant);
         tag.m_128379_("RitualIsImbue", ritualIsImbue);
        tag.m_128379_("RitualIsCorruption", ritualIsCorruption);
        tag.m_128379_("RitualIsChalkConversion", ritualIsChalkConversion);
     }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("DisplayedWand")) {
            CompoundTag wandTag = tag.m_128469_("DisplayedWand");
            // An empty compound or a missing key both give the empty stack, so neither slot is
            // ever null after loading.
            displayedWand = wandTag.m_128456_() ? ItemStack.f_41583_ : ItemStack.m_41712_(wandTag);
        } else {
            displayedWand = ItemStack.f_41583_;
        }
        if (tag.m_128441_("DisplayedScroll")) {
            CompoundTag scrollTag = tag.m_128469_("DisplayedScroll");
            displayedScroll = scrollTag.m_128456_() ? ItemStack.f_41583_ : ItemStack.m_41712_(scrollTag);
        } else {
            displayedScroll = ItemStack.f_41583_;
        }
        // Missing keys read as false or 0, so older saves without the newer flags load with no
        // ritual running.
        ritualActive = tag.m_128471_("RitualActive");
        ritualTicks = tag.m_128451_("RitualTicks");
        ritualWillEnchant = tag.m_128471_("RitualWillEnchant");
        ritualIsImbue = tag.m_128471_("RitualIsImbue");
        ritualIsCorruption = tag.m_128471_("RitualIsCorruption");
        ritualIsChalkConversion = tag.m_128471_("RitualIsChalkConversion");
    }

     @Override
      public CompoundTag m_5995_() {
         // The update tag carries the full save data, so a client that joins during a ritual gets
         // the items, the flags and the tick count.
         CompoundTag tag = super.m_5995_();
         m_183515_(tag);
         return tag;
     }

     @Nullable
     @Override
     public Packet<ClientGamePacketListener> m_58483_() {
         // This packet is built from the update tag above and is sent when the server sends a
         // block update.
         return ClientboundBlockEntityDataPacket.m_195640_(this);
     }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Applying the received tag through the normal loader keeps client state the same as the
        // server's.
        m_142466_(tag);
    }

    // ── Rendering ───────────────────────────────────────────────────────

    @Override
    public AABB getRenderBoundingBox() {
        // Covers the area around the table, 2 blocks tall
        return new AABB(
            f_58858_.m_7918_(-2, 0, -2),
            f_58858_.m_7918_(3, 2, 3)
        );
    }
}
