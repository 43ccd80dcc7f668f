// Stand-in for Minecraft's BlockStateProperties (not Mojang's code): the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only some of the game's shared block-state properties are defined here, whereas the game's class
 * has many more, such as waterlogged.
 */
public class BlockStateProperties {
    public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
    public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    public static final BooleanProperty f_61435_ = BooleanProperty.m_61465_("hanging");
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty f_155977_ = BooleanProperty.m_61465_("berries");
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.EAST,
            Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.EAST,
            Direction.SOUTH, Direction.WEST);
    public static final DirectionProperty f_155999_ = DirectionProperty.m_156003_("vertical_direction", Direction.UP, Direction.DOWN);
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    public static final EnumProperty<ChestType> f_61394_ = EnumProperty.m_61587_("type", ChestType.class);
    public static final EnumProperty<DripstoneThickness> f_156000_ = EnumProperty.m_61587_("thickness", DripstoneThickness.class);
    public static final IntegerProperty f_61382_ = IntegerProperty.m_61631_("age", 0, 15);
    public static final IntegerProperty f_61387_ = IntegerProperty.m_61631_("stage", 0, 1);
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
    public static final IntegerProperty f_61414_ = IntegerProperty.m_61631_("distance", 1, 7);
    public static final IntegerProperty f_61418_ = IntegerProperty.m_61631_("level", 1, 3);
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    public static final IntegerProperty f_61423_ = IntegerProperty.m_61631_("moisture", 0, 7);
    public static final IntegerProperty f_155990_ = IntegerProperty.m_61631_("candles", 1, 4);
}
