// Stand-in for Minecraft's ResourceLocation (not Mojang's code): namespace:path ids.
package net.minecraft.resources;

/**
 * Unlike Minecraft's, this ResourceLocation does not implement Comparable, so ids have no natural
 * sort order.
 */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // A bad part throws IllegalArgumentException here, where Minecraft throws its
        // ResourceLocationException, naming either the namespace or the path.
        if (!isValid(namespace, "[a-z0-9_.-]*") || !isValid(path, "[a-z0-9/._-]*"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static boolean isValid(String s, String regex) {
        return s != null && s.matches(regex);
    }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[]{"minecraft", id} : new String[]{id.substring(0, i), id.substring(i + 1)};
    }

    /** read: an id from command text (the characters an id may hold), "minecraft" when it names no namespace. */
    public static ResourceLocation m_135818_(com.mojang.brigadier.StringReader reader)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "0123456789abcdefghijklmnopqrstuvwxyz_:/.-".indexOf(reader.peek()) >= 0) reader.skip();
        ResourceLocation id = m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw new com.mojang.brigadier.exceptions.CommandSyntaxException("Invalid ID", reader, start);
        }
        return id;
    }

    /** tryParse: null when the id is not valid. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
