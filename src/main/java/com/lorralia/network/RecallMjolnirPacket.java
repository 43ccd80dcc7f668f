/*
 * Handles a recall request that has no body. The server first checks whether the sender owns an
 * Arcanir as an entity in any loaded level, or holds a MjolnirItem in their inventory, and then
 * requires magic level 30 before it acts. Below that level it sends a throttled denial, and only
 * to players who have one. At level 30 or above it sets every owned MjolnirEntity and
 * ThrownMjolnirEntity returning across all levels. It then scans chests near the player for
 * owner-tagged MjolnirItem stacks; each chest that holds one is emptied onto the ground and
 * broken, and the found stack flies back as a new returning ThrownMjolnirEntity.
 */
package com.lorralia.network;

/**
 * Recall Arcanir — throw it and it returns to your hand.
 */
public class RecallMjolnirPacket {

    /** Throttle rune message spam (tick time). */
    private static final java.util.Map<java.util.UUID, Long> lastMessageTick = new java.util.HashMap<>();
    /**
     * Compared in handle with the difference between two m_46467_ readings; a second denial 60
     * ticks after the first is dropped, while one 100 ticks after it is sent.
     */
    private static final long MESSAGE_COOLDOWN = 100L; // 5 sec

    /**
     * The packet has no fields, so nothing is written and decode just creates a fresh instance.
     */
    public static void encode(com.lorralia.network.RecallMjolnirPacket pkt,
                               net.minecraft.network.FriendlyByteBuf buf) {}

    public static com.lorralia.network.RecallMjolnirPacket decode(
            net.minecraft.network.FriendlyByteBuf buf) {
        return new com.lorralia.network.RecallMjolnirPacket();
    }

    public static void handle(com.lorralia.network.RecallMjolnirPacket pkt,
                               java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Check if player has an Arcanir anywhere (hand, inventory, or thrown)
            boolean hasArcanir = false;
            // Stops at the first entity of either Arcanir type whose owner UUID equals the
            // player's; the outer break then ends the level loop as well.
            for (net.minecraft.server.level.ServerLevel lvl : player.m_20194_().m_129785_()) {
                for (net.minecraft.world.entity.Entity e : lvl.m_8583_()) {
                    if ((e instanceof com.lorralia.entity.MjolnirEntity mj
                            && player.m_20148_().equals(mj.getOwnerUUID())) ||
                        (e instanceof com.lorralia.entity.ThrownMjolnirEntity tmj
                            && player.m_20148_().equals(tmj.getOwnerUUID()))) {
                        hasArcanir = true;
                        break;
                    }
                }
                if (hasArcanir) break;
            }

            // The inventory is scanned only when no owned entity was found, and any MjolnirItem
            // counts here without an owner check.
            if (!hasArcanir) {
                // Check player inventory
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    net.minecraft.world.item.ItemStack stack = player.m_150109_().m_8020_(i);
                    if (stack.m_41720_() instanceof com.lorralia.item.MjolnirItem) {
                        hasArcanir = true;
                        break;
                    }
                }
            }

            // Arcanir is rune-locked — requires magic level 30
            int magicLevel = com.lorralia.mana.PlayerMana.getLevel(player);
            // The level check comes before any recall, so under-level players never trigger entity
            // returns or the chest search.
            if (magicLevel < 30) {
                // Players with no Arcanir anywhere get no message at all.
                if (!hasArcanir) return; // No Arcanir in world or inventory
                // Throttle the denial message
                long now = player.m_9236_().m_46467_();
                // A missing entry defaults to 0, so even the first denial is held back while the
                // tick reading is below 100.
                long last = lastMessageTick.getOrDefault(player.m_20148_(), 0L);
                if (now - last < MESSAGE_COOLDOWN) return;
                lastMessageTick.put(player.m_20148_(), now);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§5§lThe Arcanir resists you... §r§7(Magic Level 30 required)"), true);
                return;
            }

            // Search ALL loaded levels for the player's Arcanir
            for (net.minecraft.server.level.ServerLevel level : player.m_20194_().m_129785_()) {
                for (net.minecraft.world.entity.Entity entity : level.m_8583_()) {
                    if (entity instanceof com.lorralia.entity.MjolnirEntity mjolnir) {
                        if (!mjolnir.isReturning() && player.m_20148_().equals(mjolnir.getOwnerUUID())) {
                            mjolnir.startReturning(player);
                        }
                    }
                    if (entity instanceof com.lorralia.entity.ThrownMjolnirEntity thrownMj) {
                        if (!thrownMj.isReturning() && player.m_20148_().equals(thrownMj.getOwnerUUID())) {
                            thrownMj.setReturning();
                        }
                    }
                }
            }

            // Search nearby chunks for the Arcanir in chests
            searchChestsForWeapons(player);
        });
        ctx.get().setPacketHandled(true);
    }
    
    /** Search chests within loaded chunks for items owned by the player (Arcanir items only). */
    private static void searchChestsForWeapons(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        net.minecraft.core.BlockPos playerPos = player.m_20183_();
        // A radius of 8 covers a 17 by 17 grid of chunks centered on the player's chunk, 289
        // chunks in all.
        int chunkRadius = 8;
        
        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                // Shifting the block coordinate right by 4 gives the chunk index; x = 37 lands in
                // chunk 2, and x = -1 in chunk -1 because the shift keeps the sign.
                int chunkX = (playerPos.m_123341_() >> 4) + cx;
                int chunkZ = (playerPos.m_123343_() >> 4) + cz;
                net.minecraft.world.level.chunk.LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                // Positions for which m_7131_ yields no chunk are skipped.
                if (chunk == null) continue;
                
                // Iterate a copy: a found chest is destroyed, which removes it from the chunk's map
                for (net.minecraft.world.level.block.entity.BlockEntity be : new java.util.ArrayList<>(chunk.m_62954_().values())) {
                    if (be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
                        net.minecraft.core.BlockPos pos = be.m_58899_();
                        searchChest(level, player, chest, pos);
                    }
                }
            }
        }
    }
    
    /**
     * Handles only the first slot that holds an owned MjolnirItem and then returns, so at most one
     * Arcanir is pulled from each chest per call.
     */
    private static void searchChest(net.minecraft.server.level.ServerLevel level,
                                     net.minecraft.server.level.ServerPlayer player,
                                     net.minecraft.world.level.block.entity.ChestBlockEntity chest,
                                     net.minecraft.core.BlockPos pos) {
        for (int i = 0; i < chest.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = chest.m_8020_(i);
            if (stack.m_41619_()) continue;
            
            // Check for owner tag
            net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
            // Stacks without an "Owner" key never match, so untagged MjolnirItems stay in the
            // chest.
            if (tag == null || !tag.m_128403_("Owner")) continue;
            if (!player.m_20148_().equals(tag.m_128342_("Owner"))) continue;
            
            // Only retrieve Arcanir items
            boolean isMjolnirItem = stack.m_41720_() instanceof com.lorralia.item.MjolnirItem;
            // The owner tag is checked before the item type, so owned items of any other type are
            // left in place.
            if (!isMjolnirItem) continue;

            // The copy is taken before the slot is replaced with ItemStack.f_41583_, so foundStack
            // still holds the item for the thrown entity.
            net.minecraft.world.item.ItemStack foundStack = stack.m_41777_();
                chest.m_6836_(i, net.minecraft.world.item.ItemStack.f_41583_);
                
                // Handle double chest - clear other half
                net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
                // Only states that carry the f_51479_ property have a chest type; for any type
                // other than SINGLE, the block found through m_51584_ is treated as the other
                // half, and its items are dropped at its center before it is broken.
                if (state.m_61138_(net.minecraft.world.level.block.ChestBlock.f_51479_)) {
                    net.minecraft.world.level.block.state.properties.ChestType chestType = 
                        state.m_61143_(net.minecraft.world.level.block.ChestBlock.f_51479_);
                    if (chestType != net.minecraft.world.level.block.state.properties.ChestType.SINGLE) {
                        net.minecraft.core.BlockPos otherHalf = pos.m_121945_(
                            net.minecraft.world.level.block.ChestBlock.m_51584_(state));
                        net.minecraft.world.level.block.entity.BlockEntity otherBe = level.m_7702_(otherHalf);
                        if (otherBe instanceof net.minecraft.world.level.block.entity.ChestBlockEntity otherChest) {
                            for (int j = 0; j < otherChest.m_6643_(); j++) {
                                net.minecraft.world.item.ItemStack s = otherChest.m_8020_(j);
                                if (!s.m_41619_()) {
                                    net.minecraft.world.entity.item.ItemEntity drop = 
                                        new net.minecraft.world.entity.item.ItemEntity(level, 
                                            otherHalf.m_123341_() + 0.5, otherHalf.m_123342_() + 0.5, otherHalf.m_123343_() + 0.5, s);
                                    level.m_7967_(drop);
                                    otherChest.m_6836_(j, net.minecraft.world.item.ItemStack.f_41583_);
                                }
                            }
                            level.m_46961_(otherHalf, true);
                        }
                    }
                }
                
                // Clear remaining items from chest
                for (int j = 0; j < chest.m_6643_(); j++) {
                    net.minecraft.world.item.ItemStack s = chest.m_8020_(j);
                    if (!s.m_41619_()) {
                        net.minecraft.world.entity.item.ItemEntity drop = 
                            new net.minecraft.world.entity.item.ItemEntity(level, 
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
                        level.m_7967_(drop);
                        chest.m_6836_(j, net.minecraft.world.item.ItemStack.f_41583_);
                    }
                }
                
                // Destroy the chest
                level.m_46961_(pos, true);
                
                // Spawn thrown Arcanir entity that will return to player
                com.lorralia.entity.ThrownMjolnirEntity thrown = 
                    new com.lorralia.entity.ThrownMjolnirEntity(level, player);
                // Placed at the chest's block center and given the copied stack, then set
                // returning before it is added to the level.
                thrown.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                thrown.setItem(foundStack);
                thrown.setReturning();
                // Aims from the chest center at the player raised by half of m_20192_; a chest
                // center of (10.5, 64.5, 0.5) and a player at (10.5, 70, 8.5) with 1.6 give the
                // raw vector (0, 6.3, 8) before m_82541_ and the 2.0 factor are applied.
                net.minecraft.world.phys.Vec3 toOwner = new net.minecraft.world.phys.Vec3(
                    player.m_20185_() - (pos.m_123341_() + 0.5),
                    (player.m_20186_() + player.m_20192_() * 0.5) - (pos.m_123342_() + 0.5),
                    player.m_20189_() - (pos.m_123343_() + 0.5)
                ).m_82541_();
                thrown.m_20256_(toOwner.m_82490_(2.0));
                level.m_7967_(thrown);
                
                level.m_5594_(null, pos, 
                    net.minecraft.sounds.SoundEvents.f_12018_, 
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.8f);
                // Returning here stops the slot loop, so the chest that was just broken is not
                // read again.
                return;
        }
    }
}
