// Stand-in for Minecraft's HolderSet (not Mojang's code): a set of holders, e.g. the members of a tag.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** contains(holder) */
    boolean m_203333_(Holder<T> holder);

    /** The holders carrying one tag of a registry; empty unless tag data binds some. */
    final class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents = new ArrayList<>();

        Named(TagKey<T> key) {
        }

        public boolean m_203333_(Holder<T> holder) { return contents.contains(holder); }

        /** Puts a holder in the tag, as vanilla tag data would. */
        public void bind(Holder<T> holder) { if (!contents.contains(holder)) contents.add(holder); }

        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
