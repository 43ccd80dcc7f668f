/*
 * Finds the nearest structure of the DWARVEN_BRIG tag within 100 chunks of the player when used.
 * It writes that structure's position and registry path into the stack's NBT and tells the player
 * its name, horizontal distance, compass direction and coordinates. The tooltip and the glint read
 * back the same keys, so they reflect the last successful search; a failed search leaves earlier
 * data in place. The cooldown is set before every server-side search, whether or not it finds
 * anything. Two helpers turn the registry path into a title-cased name and the dx/dz offset into
 * one of eight compass points.
 */
package com.lorralia.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Reusable rune for dungeon navigation.
 *
 * Right-click to search a radius for the nearest structure in the
 * {@code lorralia:dwarven_brig_tag} structure tag.
 * Prints the name, distance, bearing and coordinates to chat and stores the
 * target in NBT so the item tooltip keeps the last lock visible.
 */
public class DwarvenRuneItem extends Item {

    /**
     * The key only names the set of candidate structures; which structures belong to it is defined
     * in data, not in this class.
     */
    public static final TagKey<Structure> DWARVEN_BRIG = TagKey.m_203882_(
            Registries.f_256944_,
            new ResourceLocation("lorralia", "dwarven_brig_tag"));

    /**
     * NBT keys shared by use, tooltip and glint; the presence of TargetX is what marks a stack as
     * having a stored target.
     */
    private static final String TAG_X = "TargetX";
    private static final String TAG_Y = "TargetY";
    private static final String TAG_Z = "TargetZ";
    private static final String TAG_NAME = "TargetName";

    public DwarvenRuneItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client stops here without searching, leaving the work to the server.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19098_(stack);

        // Cooldown (2 s) per item to avoid spamming
        player.m_36335_().m_41524_(this, 40);

        BlockPos origin = player.m_20183_();
        var pair = serverLevel.m_7726_().m_8481_().m_223037_(
                serverLevel,
                serverLevel.m_9598_().m_175515_(Registries.f_256944_).m_203561_(DWARVEN_BRIG),
                origin,
                100, // search radius in chunks
                false);

        // Nothing found in range leaves any earlier stored target untouched, and the cooldown set
        // above still applies.
        if (pair == null) {
            player.m_5661_(Component.m_237113_("The rune is silent — no Dwarven Brig in range.")
                    .m_130940_(ChatFormatting.GRAY), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 0.8f);
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        BlockPos target = pair.getFirst();
        // The name is the path of the structure's registry key, so a key lorralia:dwarven_brig
        // gives "dwarven_brig"; a holder without a key falls back to "dungeon".
        String structName = pair.getSecond().m_203543_()
                .map(k -> k.m_135782_().m_135815_())
                .orElse("dungeon");

        // Each successful search overwrites the stored target, so the tooltip and glint follow the
        // latest lock.
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_X, target.m_123341_());
        tag.m_128405_(TAG_Y, target.m_123342_());
        tag.m_128405_(TAG_Z, target.m_123343_());
        tag.m_128359_(TAG_NAME, structName);

        // The distance is horizontal only, from the player's exact position to the target's block
        // corner. For example, dx 30 and dz -40 give 50 blocks, and the int cast in the message
        // truncates any fraction.
        double dx = target.m_123341_() - player.m_20185_();
        double dz = target.m_123343_() - player.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        String dir = cardinal(dx, dz);

        String pretty = prettyName(structName);
        player.m_5661_(Component.m_237113_(pretty + " — " + (int) dist + " blocks " + dir
                + " (" + target.m_123341_() + ", " + target.m_123342_() + ", " + target.m_123343_() + ")")
                .m_130940_(ChatFormatting.RED), false);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1.2f);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // A stack that has a tag but no TargetX, such as one with only a custom name, shows no
        // rune lines at all, while an untagged stack shows the hint.
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_(TAG_X)) {
                int x = tag.m_128451_(TAG_X);
                int y = tag.m_128451_(TAG_Y);
                int z = tag.m_128451_(TAG_Z);
                String name = tag.m_128461_(TAG_NAME);
                tooltip.add(Component.m_237113_(prettyName(name)).m_130940_(ChatFormatting.RED));
                tooltip.add(Component.m_237113_("→ " + x + ", " + y + ", " + z)
                        .m_130940_(ChatFormatting.GRAY));
            }
        } else {
            tooltip.add(Component.m_237113_("Right-click to locate the nearest Dwarven Brig")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Glow once we have a stored target
        return stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_(TAG_X);
    }

    // Formatting helpers

    private static String prettyName(String path) {
        // Splits on underscores, skips empty pieces from doubled or edge underscores, and
        // upper-cases each first letter. "dwarven_brig" becomes "Dwarven Brig", and a null or
        // empty path becomes "Dungeon".
        if (path == null || path.isEmpty()) return "Dungeon";
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) sb.append(part.substring(1));
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    private static String cardinal(double dx, double dz) {
        // atan2(dz, dx) measures from +X (east) toward +Z (south), hence the E, SE, S order.
        // Adding 22.5 before dividing by 45 centers each sector on its point, and the modulo sends
        // 337.5 to 360 back to E. Example: dx 0 and dz -10 give -90, then 270, then (292.5 / 45) =
        // 6, which is "N".
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        if (angle < 0) angle += 360;
        String[] dirs = {"E", "SE", "S", "SW", "W", "NW", "N", "NE"};
        int idx = (int) ((angle + 22.5) / 45.0) % 8;
        return dirs[idx];
    }
}
