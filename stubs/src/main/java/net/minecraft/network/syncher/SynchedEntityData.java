// Stand-in for Minecraft's SynchedEntityData (not Mojang's code): an entity's synched values, stored by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: ids go on from the ones of the superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID_BY_CLASS.containsKey(type)) {
            id = LAST_ID_BY_CLASS.get(type) + 1;
        } else {
            int last = -1;
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID_BY_CLASS.containsKey(c)) {
                    last = LAST_ID_BY_CLASS.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID_BY_CLASS.put(type, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Unknown data item " + key.m_135015_() + " for " + entity);
        return (T) values.get(key.m_135015_());
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        // On a change Minecraft also marks the item dirty so that it is sent to clients, and calls
        // the entity's onSyncedDataUpdated; this stub only stores the new value.
        if (!Objects.equals(old, value)) values.put(key.m_135015_(), value);
    }
}
