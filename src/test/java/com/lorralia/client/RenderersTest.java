/*
 * Checks that the mod's own renderers produce geometry by counting the vertices that
 * BufferUploader.DRAWN gains during a draw. Items that report a custom client renderer are drawn
 * in the GUI context. Entity types are drawn unless they have a NoopRenderer, or are a ward or
 * cage without its data. Blocks with a registered block entity renderer are placed beside the
 * player, and a full level frame is compared against one without them. The RegistryObject fields
 * of ModItems, ModEntities and ModBlocks are found by reflection, so a newly registered object is
 * tested without editing these tests.
 */
package com.lorralia.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.block.OakScrollRackBlockEntity;
import com.lorralia.entity.CageEntity;
import com.lorralia.entity.UltimateWardEntity;
import com.lorralia.entity.WardEntity;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** The mod's item, entity and block entity renderers, as the client draws them: each draws its model. */
class RenderersTest {

    /** The vertices one draw call leaves in a fresh buffer source once its batch ends. */
    private static int verticesDrawnBy(Consumer<MultiBufferSource> draw) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // DRAWN still holds every earlier draw of the shared game, so only entries from this index
        // onward are counted for this draw.
        int before = BufferUploader.DRAWN.size();
        draw.accept(buffers);
        // Ends the batch so the draw's geometry reaches DRAWN; counting before this could miss
        // vertices still held in the buffers.
        buffers.m_109911_();
        int vertices = 0;
        for (int i = before; i < BufferUploader.DRAWN.size(); i++) vertices += BufferUploader.DRAWN.get(i).vertices().size();
        return vertices;
    }

    /**
     * Collects every public field of holder whose declared type is exactly RegistryObject and
     * whose registered value is an instance of type. Fields of any other declared type are
     * skipped. get(null) requires these fields to be static.
     */
    private static <T> List<T> registered(Class<?> holder, Class<T> type) throws IllegalAccessException {
        List<T> found = new ArrayList<>();
        for (Field field : holder.getFields()) {
            if (field.getType() != RegistryObject.class) continue;
            // get() resolves the registered object, so each test calls TestGame.join() before this
            // lookup.
            Object value = ((RegistryObject<?>) field.get(null)).get();
            if (type.isInstance(value)) found.add(type.cast(value));
        }
        return found;
    }

    @Test
    void everyItemWithItsOwnRendererDrawsIt() throws Exception {
        TestGame.join();
        List<String> blank = new ArrayList<>();
        int custom = 0;
        for (Item item : registered(ModItems.class, Item.class)) {
            boolean[] hasRenderer = {false};
            // The one-element array lets the lambda record whether the item's client extensions
            // supply a custom renderer; items without one are skipped and not counted.
            item.initializeClient(ext -> hasRenderer[0] = ext.getCustomRenderer() != null);
            if (!hasRenderer[0]) continue;
            custom++;
            ItemStack stack = new ItemStack(item);
            // Drawn in the GUI display context with the same light value the entity test uses; an
            // item whose renderer adds no vertices is reported by name.
            int drawn = verticesDrawnBy(buffers -> TestGame.MC.m_91291_().m_269128_(stack, ItemDisplayContext.GUI,
                    0xF000F0, 0, new PoseStack(), buffers, TestGame.overworld(), 0));
            if (drawn == 0) blank.add(item.toString());
        }
        // Requiring more than 30 keeps the test from passing vacuously if the reflection or the
        // renderer check stops finding items.
        assertTrue(custom > 30, "only " + custom + " items with their own renderer");
        assertTrue(blank.isEmpty(), "drew nothing: " + blank);
    }

    @Test
    void everyEntityDrawsItsModel() throws Exception {
        ServerPlayer p = TestGame.join();
        List<String> blank = new ArrayList<>();
        for (EntityType<?> type : registered(ModEntities.class, EntityType.class)) {
            // The entity is created in the player's level; a type that yields null is skipped.
            Entity entity = type.m_20615_(p.m_9236_());
            if (entity == null) continue;
            // Placed 3 blocks from the player along x at height 64 before it is drawn.
            entity.m_6034_(p.m_20185_() + 3, 64, p.m_20189_());
            if (TestGame.MC.m_91290_().m_114382_(entity) instanceof NoopRenderer) continue; // shown by its particles
            // a ward or a cage is drawn once it holds its corners or its prisoner
            if (entity instanceof WardEntity ward && !ward.hasValidData()) continue;
            if (entity instanceof UltimateWardEntity ward && !ward.hasValidData()) continue;
            if (entity instanceof CageEntity cage && !cage.hasValidData()) continue;
            // A type whose draw adds no vertices is listed, and the assertion below prints all of
            // them at once.
            int drawn = verticesDrawnBy(buffers -> TestGame.MC.m_91290_().m_114384_(entity, 3, 0, 0, 0f, 1f,
                    new PoseStack(), buffers, 0xF000F0));
            if (drawn == 0) blank.add(type.toString());
        }
        assertTrue(blank.isEmpty(), "drew nothing: " + blank);
    }

    @Test
    void theLevelDrawsEveryBlockEntityThroughItsRenderer() throws Exception {
        ServerPlayer p = TestGame.join();
        // the mobs other tests left would change the frame as they move: only the block entities may change it here
        for (Entity e : p.m_9236_().allEntities()) if (!(e instanceof Player)) e.m_146870_();
        TestGame.tick(1); // the camera follows the player
        // Three blocks along z from the player's block; each block is tried in turn at this one
        // spot.
        BlockPos at = p.m_20183_().m_7918_(0, 0, 3);
        List<String> blank = new ArrayList<>();
        int rendered = 0;
        for (Block block : registered(ModBlocks.class, Block.class)) {
            // The spot is reset and a baseline frame is counted first, so the previous block's
            // entity is not part of the comparison.
            p.m_9236_().m_46597_(at, Blocks.f_50016_.m_49966_());
            int without = verticesOfTheLevel();
            p.m_9236_().m_46597_(at, block.m_49966_());
            BlockEntity be = p.m_9236_().m_7702_(at);
            // Blocks without a block entity, or whose block entity type has no registered
            // renderer, are skipped and not counted in rendered.
            if (be == null || !ClientRegistry.BLOCK_ENTITY_RENDERERS.containsKey(be.m_58903_())) continue;
            if (be instanceof OakScrollRackBlockEntity rack) rack.getContainer().m_6836_(0, new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get())); // a rack draws its scrolls
            rendered++;
            // The frame with the block entity must have strictly more vertices than the baseline;
            // an equal count means its renderer added nothing.
            if (verticesOfTheLevel() <= without) blank.add(block.toString());
        }
        // Resets the spot so the last block does not remain in the shared world for later tests.
        p.m_9236_().m_46597_(at, Blocks.f_50016_.m_49966_());
        assertTrue(rendered >= 4, "only " + rendered + " block entities with a renderer");
        assertTrue(blank.isEmpty(), "not drawn: " + blank);
    }

    /**
     * Renders one whole client frame, ends lastLevelFrame's batch so buffered level geometry is
     * included, and sums what DRAWN gained. Both measurements in the block test come from here, so
     * anything else moving in view would change the difference, which is why that test removes the
     * mobs.
     */
    private static int verticesOfTheLevel() {
        int before = BufferUploader.DRAWN.size();
        TestGame.MC.renderFrame(0, 0);
        TestGame.MC.lastLevelFrame.m_109911_();
        int vertices = 0;
        for (int i = before; i < BufferUploader.DRAWN.size(); i++) vertices += BufferUploader.DRAWN.get(i).vertices().size();
        return vertices;
    }
}
