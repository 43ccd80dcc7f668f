/*
 * Keeps an ordered list of rune recipes, each pairing a lookup name with a display name, filled
 * once by the static block when the class loads. Name lookups scan the list from the start.
 * checkMatch returns NONE and getMatch returns null for every input.
 */
package com.lorralia.rune;

import java.util.ArrayList;
import java.util.List;

public class RuneRecipeRegistry {

    public record RuneRecipe(String name, String displayName) {}

    /**
     * Keeps registration order from the static block, and getAllRecipes returns this same list.
     */
    private static final List<RuneRecipe> RECIPES = new ArrayList<>();

    static {
        register("skyboundcurse", "Skybound Curse");
        register("wards", "Wards");
        register("portalcharm", "Portal Charm");
        register("devilscurse", "Devil's Trap");
        register("hauntingcurse", "Haunting Curse");
        register("banishmentcurse", "Banishment Curse");
        register("guardiancurse", "Guardian Curse");
        register("leakagecurse", "Leakage Curse");
        register("travelerstrap", "Travelers Trap");
        register("blindtrap", "Blind Trap");
        register("summonerstrap", "Summoners Trap");
        register("deadlytrap", "Deadly Trap");
        register("enderstrap", "Enders Trap");
        register("bottomlesscharm", "Bottomless Charm");
        register("accelerationcharm", "Acceleration Charm");
        register("magnetismcharm", "Magnetism Charm");
        register("mendingcharm", "Mending Charm");
        register("efficiencycharm", "Efficiency Charm");
        register("hydrationcharm", "Hydration Charm");
        register("concealmentcharm", "Concealment Charm");
        register("chunkcharm", "Chunk Charm");
        register("golemancycharm", "Golemancy Charm");
    }

    private static void register(String name, String displayName) {
        RECIPES.add(new RuneRecipe(name, displayName));
    }

    /**
     * Returns the first entry whose name equals the argument, or null when none does. A null
     * argument also gives null, since equals is called on the stored name.
     */
    public static RuneRecipe getByName(String name) {
        for (RuneRecipe r : RECIPES) {
            if (r.name().equals(name)) return r;
        }
        return null;
    }

    public static List<RuneRecipe> getAllRecipes() {
        return RECIPES;
    }

    public enum MatchResult {
        NONE,
        PREFIX,
        COMPLETE
    }

    public static MatchResult checkMatch(List<Character> letters) { return MatchResult.NONE; }

    public static RuneRecipe getMatch(List<Character> letters) { return null; }
}
