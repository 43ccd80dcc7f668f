// Stand-in for Mojang's authlib GameProfile (not Mojang's code): a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Only the name reads back; authlib also has getId.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ", name=" + name + "]";
    }
}
