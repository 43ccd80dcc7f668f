package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

//Rod item renderer
//Minecraft has a built-in system where forge or minecraft can request a "custom" item model,
//to have the item stack's visual rendered with something such as this

public class SamsRodBEWLR extends BlockEntityWithoutLevelRenderer {

	/**
	 * Plain white texture, so the
	 * vertex colours we pass in
	 * alone decide the look
	 */
	private static final ResourceLocation WHITE_TEX =
		new ResourceLocation("lorralia", "textures/entity/ward_white.png");

	// Obsidian palette: dark purple-black to faint purple highlights
	private static final float OD_R = 0.08f, OD_G = 0.04f, OD_B = 0.12f; //darkest voxels
	private static final float OM_R = 0.14f, OM_G = 0.08f, OM_B = 0.18f; //mid
	private static final float OL_R = 0.20f, OL_G = 0.12f, OL_B = 0.25f; //lighter
	private static final float OH_R = 0.28f, OH_G = 0.16f, OH_B = 0.30f; //highlight (faint purple)

	// Lava/ember heart palette: deep red-orange (dark) to bright orange-yellow (hot)
	private static final float LD_R = 0.60f, LD_G = 0.15f, LD_B = 0.02f; //dark ember
	private static final float LM_R = 0.85f, LM_G = 0.30f, LM_B = 0.05f; //lava red
	private static final float LL_R = 1.00f, LL_G = 0.50f, LL_B = 0.10f; //orange glow
	private static final float LH_R = 1.00f, LH_G = 0.75f, LH_B = 0.25f; //yellow-hot core

	//fiery ember particles, glowing orange
	private static final float ER = 1.00f, EG = 0.55f, EB = 0.10f;

	public SamsRodBEWLR() {
		super(
				Minecraft.m_91087_().m_167982_(),
				Minecraft.m_91087_().m_167973_()
			);
	}

	//draws the animated rod for every display context
	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {

		//current time in seconds, wrapping every 100 s
		float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

		// This is paired with the call at the end of the method. Every transform applied in
		// between is undone before the next item draws.
		ps.m_85836_();

		//centering the item horizontally, so we can render smoothly rotated
		ps.m_252880_(0.5f, 0.0f, 0.5f);

		//we gotta know where where this is being held to add animations
		boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
						|| ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
						|| ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
						|| ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

		// Only the four hand contexts sway and bob; every other context only spins.
		if (inHand) {
			// Slow sway and bob while held
			float sway = (float) Math.sin(time * 0.8) * 1.5f;
			// The bob is at most 0.01 block, so the rod moves gently while it is held.
			float bob  = (float) Math.sin(time * 0.5) * 0.010f;
			ps.m_252781_(Axis.f_252403_.m_252977_(sway));
			ps.m_252880_(0.0f, bob, 0.0f);
		}

		//we didnt wanna single-color this one, so trying need multicolor from outset in itself
		//so rendering it white, then i can manually control the color values within the cube body

		//making it real spin
		ps.m_252781_(Axis.f_252436_.m_252977_(time * 25.0f));


		// Every box below shares this one buffer, and the white texture means only the vertex
		// colours decide the look.
		VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

		// Lava heartbeat: two overlapping pulses per cycle, like a double-beat pulse.
		float heartPhase = (time * 1.8f) % 6.2832f;
		// The beat ranges from 0 to 0.5625, peaking where sin² of the phase is 0.75. So hs stays
		// between 0.5 and 0.78 and colours never fully reach the hot end of their palette.
		float beat = (float)(Math.pow(Math.sin(heartPhase), 2) * 0.5
						   + Math.pow(Math.sin(heartPhase * 2), 2) * 0.25);
		// Heart core: color lerps from deep ember (dark) to bright orange-yellow (hot)
		float hs    = 0.50f + 0.50f * beat;               // glow intensity
		// The heart grows by at most 1 + 0.5625 * 0.15, about 8.4%. For example, 0.70 voxels
		// becomes up to 0.759 voxels, or 0.0474 block.
		float hPuls = 1.00f + beat * 0.15f;               // size pulse
		// hcr runs from 0.83 to 0.91 over the beat range, because hs starts at 0.5 rather than 0.
		float hcr   = lerp(LD_R, LH_R, hs);
		float hcg   = lerp(LD_G, LH_G, hs);
		float hcb   = lerp(LD_B, LH_B, hs);


		//  Body: obsidian shell + obsidian belt + lava heart

		// heart core: small glowing lava block replacing the obsidian center
		renderColorBox(ps, vc,
				-0.70f*hPuls/16f, 0.0f,           -0.70f*hPuls/16f,
				 0.70f*hPuls/16f, 0.70f*hPuls/16f, 0.70f*hPuls/16f,
				hcr, hcg, hcb, light, overlay);

		// bottom shell: darkest obsidian
		renderColorBox(ps, vc,
				-0.85f*hPuls/16f, 0.009375f, -0.85f*hPuls/16f,
				 0.85f*hPuls/16f, 1.1f*hPuls/16f,      0.85f*hPuls/16f,
				OD_R, OD_G, OD_B, light, overlay);

		// obsidian belt: lighter chunk below the cap
		renderColorBox(ps, vc,
				-0.75f*hPuls/16f, 0.06875f, -0.75f*hPuls/16f,
				 0.75f*hPuls/16f, 0.09375f,        0.75f*hPuls/16f,
				OM_R, OM_G, OM_B, light, overlay);

		// small bright lava glow on the obsidian bottom
		renderColorBox(ps, vc,
				-0.0125f, 0.03125f,     -0.90f*hPuls/16f,
				 0.0125f, 0.0625f,      -0.70f*hPuls/16f,
				lerp(LM_R, LL_R, hs), lerp(LM_G, LL_G, hs), lerp(LM_B, LL_B, hs), light, overlay);


		//  Obsidian base  (two voxels: body + rim)

		// body
		float s1 = 1.0f + beat * 0.12f;
		// Each section's bottom y equals the top y of the section below (0.09375 here), so the
		// stack has no gaps or overlaps.
		renderColorBox(ps, vc,
				-0.65f*s1/16f, 0.09375f , -0.6f*s1/16f,
				 0.6f*s1/16f, 0.15625f,        0.65f*s1/16f,
				OH_R, OH_G, OH_B, light, overlay);
		// rim: ember strip on east face
		renderColorBox(ps, vc,
				0.55f*s1/16f, 0.10625f, -0.009375f,
				 0.72f*s1/16f, 0.14375f, 0.009375f,
				lerp(LD_R, LM_R, hs), lerp(LD_G, LM_G, hs), lerp(LD_B, LM_B, hs), light, overlay);


		//  Shaft 1  body (mid) + ember slot

		// body
		renderColorBox(ps, vc,
				-0.70f*s1/16f, 0.15625f, -0.66f*s1/16f,
				 0.66f*s1/16f, 0.23750f,         0.7f*s1/16f,
				OM_R, OM_G, OM_B, light, overlay);
		// ember slot on south face
		renderColorBox(ps, vc,
				-0.009375f, 0.17500f, 0.60f*s1/16f,
				 0.009375f, 0.21875f, 0.75f*s1/16f,
				lerp(LM_R, LL_R, hs), lerp(LM_G, LL_G, hs), lerp(LM_B, LL_B, hs), light, overlay);


		//  Shaft 1 necking (slightly narrower collar)

		renderColorBox(ps, vc,
				-0.60f*s1/16f, 0.23750f, -0.58f*s1/16f,
				 0.58f*s1/16f, 0.28750f,        0.6f*s1/16f,
				OL_R, OL_G, OL_B, light, overlay);


		//  Lava ring 1


		float lr1 = 1.0f + beat * 0.25f;

		// Lava rings scale by up to 14% (1 + 0.5625 * 0.25), more than the shafts' 6.75%, so they
		// pulse visibly wider than the body.
		renderColorBox(ps, vc,
				-0.72f*lr1/16f, 0.28750f, -0.72f*lr1/16f,
				 0.72f*lr1/16f, 0.303125f,        0.72f*lr1/16f,
				lerp(LM_R, LH_R, hs), lerp(LM_G, LH_G, hs), lerp(LM_B, LH_B, hs), light, overlay);


		//  Shaft 2  body (mid) + ember slot, pulsing slightly behind the heart

		float s2beat = (float)(Math.pow(Math.sin(heartPhase + 0.8f), 2) * 0.5
							+   Math.pow(Math.sin((heartPhase + 0.8f) * 2), 2) * 0.25);

		// A 0.8 rad offset makes this section peak after the heart. The next sections use 1.6 and
		// 2.4, so the pulse climbs the rod.
		float s2 = 1.0f + s2beat * 0.12f;
		renderColorBox(ps, vc,
				-0.55f*s2/16f, 0.303125f, -0.55f*s2/16f,
				 0.55f*s2/16f, 0.37500f,        0.55f*s2/16f,
				OM_R, OM_G, OM_B, light, overlay);

		// ember slot on west face
		renderColorBox(ps, vc,
				-0.60f*s2/16f, 0.325f, -0.009375f,
				-0.45f*s2/16f, 0.36250f,        0.009375f,
				lerp(LD_R, LL_R, hs), lerp(LD_G, LL_G, hs), lerp(LD_B, LL_B, hs), light, overlay);


		//  Shaft 2 necking

		renderColorBox(ps, vc,
				-0.50f*s2/16f, 0.37500f, -0.52f*s2/16f,
				 0.52f*s2/16f, 0.45000f,         0.5f*s2/16f,
				OD_R, OD_G, OD_B, light, overlay);

		// ember slot on north face
		renderColorBox(ps, vc,
				-0.009375f, 0.39375f, -0.56f*s2/16f,
				 0.009375f, 0.43125f, -0.42f*s2/16f,
				lerp(LM_R, LL_R, hs), lerp(LM_G, LL_G, hs), lerp(LM_B, LL_B, hs), light, overlay);


		//  Lava ring 2


		float lr2 = 1.0f + s2beat * 0.25f;
		renderColorBox(ps, vc,
				-0.62f*lr2/16f, 0.45000f, -0.62f*lr2/16f,
				 0.62f*lr2/16f, 0.46250f,        0.62f*lr2/16f,
				lerp(LM_R, LH_R, hs), lerp(LM_G, LH_G, hs), lerp(LM_B, LH_B, hs), light, overlay);


		//  Shaft 3  body (mid) + ember ridge

		float s3beat = (float)(Math.pow(Math.sin(heartPhase + 1.6f), 2) * 0.5
							+   Math.pow(Math.sin((heartPhase + 1.6f) * 2), 2) * 0.25);

		// The scale factors shrink going up, 0.12 then 0.10 then 0.08, so the upper sections pulse
		// less.
		float s3 = 1.0f + s3beat * 0.10f;
		renderColorBox(ps, vc,
				-0.46f*s3/16f, 0.46250f, -0.48f*s3/16f,
				 0.48f*s3/16f, 0.53750f,        0.46f*s3/16f,
				OM_R, OM_G, OM_B, light, overlay);

		// ember ridge on east face
		renderColorBox(ps, vc,
				0.4f*s3/16f,  0.48125f, -0.0075f,
				 0.54f*s3/16f, 0.51875f, 0.0075f,
				lerp(LD_R, LM_R, hs), lerp(LD_G, LM_G, hs), lerp(LD_B, LM_B, hs), light, overlay);


		//  Shaft 3 necking

		renderColorBox(ps, vc,
				-0.42f*s3/16f, 0.53750f, -0.42f*s3/16f,
				 0.42f*s3/16f, 0.61250f,         0.42f*s3/16f,
				OL_R, OL_G, OL_B, light, overlay);


		//  Lava ring 3


		float lr3 = 1.0f + s3beat * 0.20f;
		renderColorBox(ps, vc,
				-0.52f*lr3/16f, 0.61250f, -0.52f*lr3/16f,
				 0.52f*lr3/16f, 0.62500f,        0.52f*lr3/16f,
				lerp(LM_R, LH_R, hs), lerp(LM_G, LH_G, hs), lerp(LM_B, LH_B, hs), light, overlay);


		// Shaft 4  body (dark)


		float s4beat = (float)(Math.pow(Math.sin(heartPhase + 2.4f), 2) * 0.5
							+   Math.pow(Math.sin((heartPhase + 2.4f) * 2), 2) * 0.25);

		float s4 = 1.0f + s4beat * 0.08f;
		renderColorBox(ps, vc,
				-0.36f*s4/16f, 0.62500f, -0.36f*s4/16f,
				 0.36f*s4/16f, 0.70000f,         0.36f*s4/16f,
				OD_R, OD_G, OD_B, light, overlay);


		//  Shaft 4  upper body (mid)


		renderColorBox(ps, vc,
				-0.28f*s4/16f, 0.70000f, -0.28f*s4/16f,
				 0.28f*s4/16f, 0.77500f,         0.28f*s4/16f,
				OM_R, OM_G, OM_B, light, overlay);

		// fiery ridge on north face
		renderColorBox(ps, vc,
				-0.0075f, 0.65625f, -0.40f*s4/16f,
				 0.0075f, 0.73750f, -0.26f*s4/16f,
				lerp(LD_R, LL_R, hs), lerp(LD_G, LL_G, hs), lerp(LD_B, LL_B, hs), light, overlay);


		//  Thin stem on top


		renderColorBox(ps, vc,
				-0.0125f, 0.77500f, -0.0125f,
				 0.0125f, 0.83750f,         0.0125f,
				OH_R, OH_G, OH_B, light, overlay);


		// Tip: glowing lava point


		renderColorBox(ps, vc,
				-0.0075f, 0.83750f, -0.0075f,
				 0.0075f, 0.90625f,        0.0075f,
				lerp(LM_R, LH_R, hs), lerp(LM_G, LH_G, hs), lerp(LM_B, LH_B, hs), light, overlay);


		//  Orbital ember particles (6)
		//  each rises along the rod, fading and shrinking, then wraps back to the bottom


		for (int i = 0; i < 6; i++) {
			// 1.047 is about pi/3, so the six embers start evenly spaced around the circle, 60
			// degrees apart.
			float phase = i * 1.047f;
			float speed = 0.60f + i * 0.10f;   // slightly staggered orbit speeds
			// yProgress is always in [0, 1) and restarts at 0 after each climb. The climb takes 8
			// / speed seconds: 13.3 s for ember 0, 7.3 s for ember 5.
			float yProgress = ((time * speed + phase * 2.0f) % 8.0f) / 8.0f;

			// The top of the climb is 15 voxels, just under the 16-voxel block height.
			float ey  = yProgress * 15.0f / 16.0f;
			// The orbit radius wobbles between 1.1 and 1.7 voxels.
			float eRadius = (1.40f + 0.30f * (float)Math.sin(time * 0.7f + phase)) / 16.0f;
			// The yProgress term adds one extra full turn per climb, so each ember spirals as it
			// rises.
			float angle = time * 1.5f + phase + yProgress * 6.28f;

			float ex = eRadius * (float)Math.cos(angle);
			float ez = eRadius * (float)Math.sin(angle);

			// Ember half-size shrinks from 0.16 voxels at the bottom to 0.10 at the top.
			float eSize = (0.10f + 0.06f * (1.0f - yProgress)) / 16.0f;
			// Brightness falls from 1.0 to 0.4 over the climb, which keeps every channel within
			// 0..1.
			float fade = 1.0f - yProgress * 0.60f;

			renderColorBox(ps, vc, ex - eSize, ey - eSize, ez - eSize, ex + eSize, ey + eSize, ez + eSize,
						ER * fade, EG * fade, EB * fade, light, overlay);
		}

		// This restores the state saved at the start; leaving it out would shift every later
		// render.
		ps.m_85849_();

	}

	// linear interpolation, used to blend the palette colours
	private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

	// Draws an axis-aligned box as 6 quads (24 vertices) in one flat colour.
	private void renderColorBox(PoseStack ps, VertexConsumer vc,
								float x0, float y0, float z0,
								float x1, float y1, float z1,
								float r, float g, float b,
								int light, int overlay) {

		// current pose and normal matrices, so the box follows the transforms above
		Matrix4f  pose = ps.m_85850_().m_252922_();
		// Normals go through the normal matrix so lighting follows the sway, bob and spin.
		Matrix3f  norm = ps.m_85850_().m_252943_();

		// float colour to 0-255 channels
		int cr = (int)(r * 255);
		int cg = (int)(g * 255);
		int cb = (int)(b * 255);

		// For each connection we specify the points

		// 1-4 Step: south face (+z)
		colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);  // bottom-left
		colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);  // bottom-right
		colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);  // top-right
		colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);  // top-left

		// 5-8 Step: north face (–z)
		colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
		colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
		colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);
		colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);

		// 9-12 Step: east face (+x)
		colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 1, 0, 0, light, overlay);

		// 13-16 Step: west face (–x)
		colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1, 0, 0, light, overlay);
		colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1, 0, 0, light, overlay);

		// 17-20 Step: top face (+y)
		colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);
		colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);

		// 21-24 Step: bottom face (–y)
		colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
		colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
		colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
	}

	// emits one vertex: position, opaque colour, uv, overlay, light and normal

	private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm, float x, float y, float z, int r, int g, int b, float nx, float ny, float nz, int light, int overlay) {
		// The uv is fixed at the texture centre, so every vertex samples the same white texel and
		// alpha is always 255.
		vc.m_252986_(pose, x, y, z)
		.m_6122_(r, g, b, 255)
		.m_7421_(0.5f, 0.5f)
		.m_86008_(overlay)
		.m_85969_(light)
		.m_252939_(norm, nx, ny, nz)
		.m_5752_();
	}
}
