// Stand-in for Minecraft's DataSlot (not Mojang's code): one int a menu syncs, remembering whether it changed.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);

    /** forContainer: slot index of a ContainerData */
    public static DataSlot m_39406_(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int m_6501_() {
                return data.m_6413_(index);
            }

            @Override
            public void m_6422_(int value) {
                data.m_8050_(index, value);
            }
        };
    }

    /** standalone: a slot holding its own int */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() {
                return value;
            }

            @Override
            public void m_6422_(int value) {
                this.value = value;
            }
        };
    }

    /** checkAndClearUpdateFlag: true when the value differs from the last check */
    public boolean m_39409_() {
        int value = m_6501_();
        boolean changed = value != prevValue;
        prevValue = value;
        return changed;
    }
}
