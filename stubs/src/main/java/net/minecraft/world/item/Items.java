// Stand-in for Minecraft's Items (not Mojang's code): the vanilla items the mod uses, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers into the item registry, when the class first loads, the vanilla items the mod refers
 * to and four more named by the smelting data. Minecraft's Items registers every vanilla item, and
 * gives each one a field.
 */
public class Items {
    /**
     * Air is a plain Item here, not Minecraft's AirItem tied to the air block.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42385_ = register("iron_pickaxe", new DiggerItem(1, -2.8F, Tiers.IRON, net.minecraft.tags.BlockTags.f_144282_, new Item.Properties()));
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    public static final Item f_42404_ = register("wheat_seeds", new BlockItem(Blocks.f_50092_, new Item.Properties()));
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item f_42419_ = register("netherite_scrap", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final Item f_42450_ = register("saddle", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42461_ = register("clay_ball", new Item(new Item.Properties()));
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item f_42526_ = register("cod", new Item(new Item.Properties()));
    public static final Item f_42527_ = register("salmon", new Item(new Item.Properties()));
    public static final Item f_42528_ = register("tropical_fish", new Item(new Item.Properties()));
    public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties()));
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item f_42542_ = register("magma_cream", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new EnderpearlItem(new Item.Properties().m_41487_(16)));
    public static final Item f_42585_ = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
    public static final Item f_42612_ = register("experience_bottle", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42656_ = register("name_tag", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item BRUSH = register("brush", new BrushItem(new Item.Properties().m_41503_(64)));

    static { // the items Minecraft's smelting recipes (the stand-in's data) name, besides those above
        for (String id : new String[] {"raw_iron", "raw_gold", "raw_copper", "charcoal"}) register(id, new Item(new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item);
    }
}
