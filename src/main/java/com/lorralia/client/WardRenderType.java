package com.lorralia.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render type shared by the ward walls and the portal: a translucent,
 * double-sided entity render type, so the glowing walls can be seen from
 * both sides and blend with whatever is behind them.
 */
public final class WardRenderType {

    private WardRenderType() {}

    public static RenderType wardTranslucent(ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }
}
