// Stand-in for Minecraft's GsonHelper (not Mojang's code): JSON member access that fails with a clear message.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement member(JsonObject json, String name) {
        // When the member is absent the message says "an object" even for arrays, whereas
        // Minecraft names the expected JsonObject or JsonArray.
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find an object");
        return json.get(name);
    }

    /** getAsJsonObject. */
    public static JsonObject m_13930_(JsonObject json, String name) {
        JsonElement e = member(json, name);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonArray. */
    public static JsonArray m_13933_(JsonObject json, String name) {
        JsonElement e = member(json, name);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
