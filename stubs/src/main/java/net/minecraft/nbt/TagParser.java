// Stand-in for Minecraft's TagParser (not Mojang's code): reads SNBT text ({key: value, ...}, [..], [I; ..], [L; ..],
// "quoted" or unquoted strings, numbers with their b/s/L/f/d suffix, true/false) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final StringReader reader;

    public TagParser(StringReader reader) { this.reader = reader; }

    /** parseTag: the compound the whole text holds. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.m_129373_();
        parser.skipSpace();
        if (parser.reader.canRead()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    /** readStruct: a {compound} at the reader. */
    public CompoundTag m_129373_() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!next('}')) {
            skipSpace();
            String key = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'') ? quoted() : reader.readUnquotedString();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
            if (!next(',')) { expect('}'); break; }
        }
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skipSpace();
        if (!reader.canRead()) throw error("Expected value");
        char c = reader.peek();
        if (c == '{') return m_129373_();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(quoted());
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw error("Expected value");
        return scalar(text);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        boolean ints = false, longs = false;
        String rest = reader.getRemaining();
        // Only [I; and [L; are recognised, so [B; fails to parse, where the game reads byte
        // arrays.
        if (rest.length() > 1 && rest.charAt(1) == ';' && "IL".indexOf(rest.charAt(0)) >= 0) {
            ints = rest.charAt(0) == 'I';
            longs = !ints;
            reader.setCursor(reader.getCursor() + 2);
        }
        ListTag list = new ListTag();
        while (!next(']')) {
            Tag element = value();
            try {
                list.add(element);
            } catch (UnsupportedOperationException e) {
                throw error("Can't insert a different type of element into a list");
            }
            if (!next(',')) { expect(']'); break; }
        }
        // Any number is accepted and narrowed here, so [L; 1] gives a long array; the game needs
        // each element to already be of the array's type.
        if (ints) return new IntArrayTag(list.stream().mapToInt(t -> ((NumericTag) t).getAsNumber().intValue()).toArray());
        if (longs) return new LongArrayTag(list.stream().mapToLong(t -> ((NumericTag) t).getAsNumber().longValue()).toArray());
        return list;
    }

    private static Tag scalar(String text) {
        if (text.equals("true") || text.equals("false")) return new NumericTag(Tag.TAG_BYTE, (byte) (text.equals("true") ? 1 : 0));
        try {
            String body = text.substring(0, text.length() - 1);
            switch (Character.toLowerCase(text.charAt(text.length() - 1))) {
                case 'b': return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(body));
                case 's': return new NumericTag(Tag.TAG_SHORT, Short.parseShort(body));
                case 'l': return new NumericTag(Tag.TAG_LONG, Long.parseLong(body));
                case 'f': return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(body));
                // This relies on Java number parsing rather than the game's patterns, so some
                // words the game keeps as strings, such as Infinityd, become numbers here.
                case 'd': return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(body));
                default: return text.contains(".") ? new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(text))
                        : new NumericTag(Tag.TAG_INT, Integer.parseInt(text));
            }
        } catch (NumberFormatException e) {
            return StringTag.m_129297_(text);
        }
    }

    private String quoted() throws CommandSyntaxException {
        char quote = reader.peek();
        reader.skip();
        StringBuilder out = new StringBuilder();
        while (reader.canRead() && reader.peek() != quote) {
            // Any character after a backslash is taken literally, where the game allows only an
            // escaped backslash or quote and rejects any other escape.
            if (reader.peek() == '\\') reader.skip();
            if (!reader.canRead()) break;
            out.append(reader.peek());
            reader.skip();
        }
        if (!reader.canRead()) throw error("Unclosed quoted string");
        reader.skip();
        return out.toString();
    }

    private void skipSpace() { while (reader.canRead() && Character.isWhitespace(reader.peek())) reader.skip(); }

    /** Skips spaces; takes c if it is next. */
    private boolean next(char c) {
        skipSpace();
        if (reader.canRead() && reader.peek() == c) {
            reader.skip();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!next(c)) throw error("Expected '" + c + "'");
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, reader, reader.getCursor());
    }
}
