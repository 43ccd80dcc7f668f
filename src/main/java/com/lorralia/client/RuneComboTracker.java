/*
 * Declares an empty class that Forge marks to exist only on the client side.
 */
package com.lorralia.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RuneComboTracker {}
