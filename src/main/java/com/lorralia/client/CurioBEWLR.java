/*
 * Draws curio and Gaslighter items as models built from coloured boxes, through the shared
 * INSTANCE. m_108829_ picks a shape key, a metal colour and a gem colour from the stack, then
 * centres, scales and slowly spins the pose before building the shape from ring, gem and box.
 * Every primitive ends in cube, which emits six four-vertex faces through v using the pose's
 * current matrix, so anything pushed on the pose stack before a call moves that piece. Solid parts
 * go to one buffer and the translucent gem shells to a second, both drawn with the same texture at
 * a single coordinate.
 */
package com.lorralia.client;

import com.lorralia.item.GaslighterItem;
import com.lorralia.item.MagicCurioItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Shared renderer for all curios (rings, necklaces, bracelets, belts, circlets, charms)
 * and the Gaslighter. The shape comes from the curio slot; the metal from the item's
 * name (copper, silver, gold, runium); the gem color from what the curio boosts
 * (blue = mana, green = regen, violet = cooldown).
 */
public class CurioBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Built once when this class is first loaded; the constructor queries Minecraft.m_91087_(), so
     * the client must already exist by then.
     */
    public static final CurioBEWLR INSTANCE = new CurioBEWLR();

    /**
     * One texture for every face: v samples it at its centre, so the vertex colour alone gives
     * each part its tint.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Metals
    private static final float[] COPPER = {0.78f, 0.45f, 0.28f};
    /**
     * Each colour is an RGB triple from 0 to 1 that box hands to cube as the vertex colour, with
     * alpha 1.
     */
    private static final float[] SILVER = {0.80f, 0.82f, 0.86f};
    private static final float[] GOLD   = {0.95f, 0.78f, 0.25f};
    private static final float[] RUNIUM = {0.42f, 0.30f, 0.70f};
    private static final float[] DARK   = {0.22f, 0.18f, 0.20f};
    private static final float[] LEATHER = {0.45f, 0.28f, 0.14f};

    // Gems
    private static final float[] MANA_GEM  = {0.25f, 0.55f, 1.00f};
    private static final float[] REGEN_GEM = {0.30f, 0.95f, 0.45f};
    private static final float[] CDR_GEM   = {0.80f, 0.40f, 1.00f};
    /**
     * Used only for the Gaslighter, whose metal is always DARK.
     */
    private static final float[] GASLIGHT_GEM = {0.95f, 0.15f, 0.10f};

    public CurioBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds wrapped to the range 0 to 100, which keeps the float small. It drives
        // spin, pulse and bob, so every item animates in step whatever the game tick rate.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        String slot;
        float[] metal, gem;
        if (stack.m_41720_() instanceof MagicCurioItem curio) {
            slot = curio.getSlotType();
            metal = metalFor(stack, slot);
            // Cooldown wins when its reduction is positive and at least a fifth of the bonus mana
            // (reduction 10 against mana 40: 10 >= 8, so violet). Regen wins only when there is no
            // bonus mana. Every other case is mana blue.
            if (curio.getCooldownReduction() > 0 && curio.getCooldownReduction() >= curio.getBonusMana() / 5) gem = CDR_GEM;
            else if (curio.getBonusRegen() > 0 && curio.getBonusMana() == 0) gem = REGEN_GEM;
            else gem = MANA_GEM;
        } else if (stack.m_41720_() instanceof GaslighterItem gaslighter) {
            slot = gaslighter.getSlotType();
            metal = DARK;
            gem = GASLIGHT_GEM;
        } else {
            // Any other item draws nothing; returning before the push keeps the pose stack
            // balanced.
            return;
        }

        // Pushed here and popped after the switch, so the translate, scale and spin never reach
        // the caller; a branch must not leave extra pushes behind.
        ps.m_85836_();
        // Moves the origin to the centre of the unit block, so scaling and spinning happen about
        // the model's middle.
        ps.m_252880_(0.5f, 0.5f, 0.5f);
        // Context picks the size: full in the GUI, 0.6 on the ground, 0.9 in item frames (FIXED),
        // and 0.7 for every other context.
        float scale = switch (ctx) {
            case GUI    -> 1.0f;
            case GROUND -> 0.6f;
            case FIXED  -> 0.9f;
            default     -> 0.7f;
        };
        ps.m_85841_(scale, scale, scale);
        // Slow turn so the shape reads from every side
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 20.0f));

        // Both consumers are fetched once per call and shared by every piece: solid parts write to
        // vc at full alpha, gem shells to glow.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));
        VertexConsumer glow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        // pulse swings between 0.2 and 1.0 about 0.4 times a second (2.5 rad/s); gem uses it for
        // both the shell's size and its alpha.
        float pulse = 0.6f + 0.4f * (float) Math.sin(time * 2.5);

        // Any slot string not matched below, including the charm's, falls through to the default
        // cage shape.
        switch (slot) {
            case "ring" -> {
                // The gem at y 0.24 sits just above the 0.22-radius band, on top of the ring.
                ring(ps, vc, 0.22f, 0.035f, 0.05f, metal, light, overlay);
                gem(ps, vc, glow, 0f, 0.24f, 0f, 0.05f, gem, pulse, light, overlay);
            }
            case "bracelet" -> {
                ring(ps, vc, 0.30f, 0.04f, 0.10f, metal, light, overlay);
                gem(ps, vc, glow, 0f, 0.32f, 0f, 0.045f, gem, pulse, light, overlay);
                gem(ps, vc, glow, 0.23f, 0.2f, 0f, 0.03f, gem, pulse, light, overlay);
                gem(ps, vc, glow, -0.23f, 0.2f, 0f, 0.03f, gem, pulse, light, overlay);
            }
            case "necklace" -> {
                // Chain loop above, pendant hanging below
                ring(ps, vc, 0.30f, 0.012f, 0.015f, metal, light, overlay);
                // A short bail from y -0.38 to -0.30 joins the pendant plate (-0.58 to -0.38) to
                // the bottom of the 0.30-radius chain; the gem at z 0.04 sits in front of the
                // plate's 0.03 face.
                box(ps, vc, -0.012f, -0.38f, -0.012f, 0.012f, -0.30f, 0.012f, metal, light, overlay);
                box(ps, vc, -0.09f, -0.58f, -0.03f, 0.09f, -0.38f, 0.03f, metal, light, overlay);
                gem(ps, vc, glow, 0f, -0.48f, 0.04f, 0.06f, gem, pulse, light, overlay);
            }
            case "belt" -> {
                ring(ps, vc, 0.34f, 0.025f, 0.09f, LEATHER, light, overlay);
                box(ps, vc, -0.09f, -0.08f, -0.38f, 0.09f, 0.08f, -0.33f, metal, light, overlay);
                gem(ps, vc, glow, 0f, 0f, -0.39f, 0.04f, gem, pulse, light, overlay);
            }
            case "head" -> {
                // Circlet: thin band with a raised front crest
                ring(ps, vc, 0.32f, 0.02f, 0.04f, metal, light, overlay);
                box(ps, vc, -0.05f, 0.0f, -0.35f, 0.05f, 0.14f, -0.31f, metal, light, overlay);
                gem(ps, vc, glow, 0f, 0.08f, -0.36f, 0.04f, gem, pulse, light, overlay);
            }
            default -> {
                // Charm: a floating gem in a small metal cage
                float bob = (float) Math.sin(time * 1.5) * 0.03f;
                // Translated without its own push, so the bob stays in effect for the rest of this
                // branch and is undone by the outer pop.
                ps.m_252880_(0f, bob, 0f);
                box(ps, vc, -0.10f, -0.16f, -0.10f, 0.10f, -0.13f, 0.10f, metal, light, overlay);
                box(ps, vc, -0.10f, 0.13f, -0.10f, 0.10f, 0.16f, 0.10f, metal, light, overlay);
                // Corner posts: i = 0 gives (-0.09, -0.09), 1 gives (0.07, -0.09), 2 gives (-0.09,
                // 0.07) and 3 gives (0.07, 0.07). Each post is 0.02 wide, so the posts span -0.09
                // to 0.09 between the plates at ±0.13.
                for (int i = 0; i < 4; i++) {
                    float x = (i % 2 == 0) ? -0.09f : 0.07f, z = (i < 2) ? -0.09f : 0.07f;
                    box(ps, vc, x, -0.13f, z, x + 0.02f, 0.13f, z + 0.02f, metal, light, overlay);
                }
                gem(ps, vc, glow, 0f, 0f, 0f, 0.07f, gem, pulse, light, overlay);
            }
        }
        ps.m_85849_();
    }

    private float[] metalFor(ItemStack stack, String slot) {
        // Substrings are tested in order and the first hit wins, so a path holding both copper and
        // gold is copper. A missing key gives an empty path, which falls through to silver, or to
        // gold for head-slot items.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = id == null ? "" : id.m_135815_();
        if (path.contains("copper")) return COPPER;
        if (path.contains("silver")) return SILVER;
        if (path.contains("runium") || path.contains("archmage")) return RUNIUM;
        if (path.contains("gold") || path.contains("power") || path.contains("sage") || slot.equals("head")) return GOLD;
        return SILVER;
    }

    /** A flat ring of boxes in the XY plane (so it stands up, facing the viewer). */
    private void ring(PoseStack ps, VertexConsumer vc, float radius, float thick, float depth,
                      float[] c, int light, int overlay) {
        // Sixteen boxes are placed on the circle, each turned by its own angle. Half of each box's
        // length is π·r/16, half the arc between neighbouring centres, plus 0.005 so neighbours
        // overlap and no gaps show: radius 0.22 gives about 0.048.
        int segs = 16;
        for (int i = 0; i < segs; i++) {
            double a = i * Math.PI * 2 / segs;
            float x = (float) Math.cos(a) * radius, y = (float) Math.sin(a) * radius;
            float half = (float) (Math.PI * radius / segs) + 0.005f;
            // A push and pop around each segment keep one segment's translate and rotation from
            // adding onto the next.
            ps.m_85836_();
            ps.m_252880_(x, y, 0f);
            // Turns the box by angle a, so its thickness points outward from the centre and its
            // length runs along the circle.
            ps.m_252781_(Axis.f_252403_.m_252977_((float) Math.toDegrees(a)));
            box(ps, vc, -thick, -half, -depth * 0.5f, thick, half, depth * 0.5f, c, light, overlay);
            ps.m_85849_();
        }
    }

    /** A gem: a solid core plus a pulsing translucent glow shell. */
    private void gem(PoseStack ps, VertexConsumer vc, VertexConsumer glow, float x, float y, float z,
                     float size, float[] c, float pulse, int light, int overlay) {
        // The core is flattened to 0.6 of its size in depth. The shell spans 1.33 to 1.45 times
        // the size as pulse runs from 0.2 to 1.0, and its alpha runs from 0.05 to 0.25.
        box(ps, vc, x - size, y - size, z - size * 0.6f, x + size, y + size, z + size * 0.6f, c, light, overlay);
        float g = size * (1.3f + 0.15f * pulse);
        glowBox(ps, glow, x - g, y - g, z - g, x + g, y + g, z + g, c[0], c[1], c[2], 0.25f * pulse);
    }

    private void box(PoseStack ps, VertexConsumer vc, float x0, float y0, float z0,
                     float x1, float y1, float z1, float[] c, int light, int overlay) {
        cube(ps, vc, x0, y0, z0, x1, y1, z1, c[0], c[1], c[2], 1.0f, light, overlay);
    }

    private void glowBox(PoseStack ps, VertexConsumer vc, float x0, float y0, float z0,
                         float x1, float y1, float z1, float r, float g, float b, float a) {
        // A fixed packed light and overlay replace the caller's values, so the shell looks the
        // same whatever light m_108829_ was given.
        cube(ps, vc, x0, y0, z0, x1, y1, z1, r, g, b, a, 0xF000F0, OverlayTexture.f_118083_);
    }

    /**
     * Each face lists its four corners counter-clockwise as seen from outside the box and shares
     * one normal; keep that winding when adding faces.
     */
    private void cube(PoseStack ps, VertexConsumer vc,
                      float x0, float y0, float z0, float x1, float y1, float z1,
                      float r, float g, float b, float a, int light, int overlay) {
        // Both matrices are read once from the current pose, so any transform meant for this box
        // must be applied before the call.
        Matrix4f p = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // Front +Z
        v(vc, p, n, x0, y0, z1, r, g, b, a, 0, 0, 1, light, overlay);
        v(vc, p, n, x1, y0, z1, r, g, b, a, 0, 0, 1, light, overlay);
        v(vc, p, n, x1, y1, z1, r, g, b, a, 0, 0, 1, light, overlay);
        v(vc, p, n, x0, y1, z1, r, g, b, a, 0, 0, 1, light, overlay);
        // Back -Z
        v(vc, p, n, x1, y0, z0, r, g, b, a, 0, 0, -1, light, overlay);
        v(vc, p, n, x0, y0, z0, r, g, b, a, 0, 0, -1, light, overlay);
        v(vc, p, n, x0, y1, z0, r, g, b, a, 0, 0, -1, light, overlay);
        v(vc, p, n, x1, y1, z0, r, g, b, a, 0, 0, -1, light, overlay);
        // Right +X
        v(vc, p, n, x1, y0, z1, r, g, b, a, 1, 0, 0, light, overlay);
        v(vc, p, n, x1, y0, z0, r, g, b, a, 1, 0, 0, light, overlay);
        v(vc, p, n, x1, y1, z0, r, g, b, a, 1, 0, 0, light, overlay);
        v(vc, p, n, x1, y1, z1, r, g, b, a, 1, 0, 0, light, overlay);
        // Left -X
        v(vc, p, n, x0, y0, z0, r, g, b, a, -1, 0, 0, light, overlay);
        v(vc, p, n, x0, y0, z1, r, g, b, a, -1, 0, 0, light, overlay);
        v(vc, p, n, x0, y1, z1, r, g, b, a, -1, 0, 0, light, overlay);
        v(vc, p, n, x0, y1, z0, r, g, b, a, -1, 0, 0, light, overlay);
        // Top +Y
        v(vc, p, n, x0, y1, z1, r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, x1, y1, z1, r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, x1, y1, z0, r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, x0, y1, z0, r, g, b, a, 0, 1, 0, light, overlay);
        // Bottom -Y
        v(vc, p, n, x0, y0, z0, r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, x1, y0, z0, r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, x1, y0, z1, r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, x0, y0, z1, r, g, b, a, 0, -1, 0, light, overlay);
    }

    private void v(VertexConsumer vc, Matrix4f p, Matrix3f n, float x, float y, float z,
                   float r, float g, float b, float a, float nx, float ny, float nz, int light, int overlay) {
        // The UV is fixed at the texture's centre for every vertex, so only colour, light and the
        // normal vary between faces.
        vc.m_252986_(p, x, y, z).m_85950_(r, g, b, a)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
