/*
 * Ids count all textures; Minecraft counts per prefix.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's texture manager (intermediary class_1060): textures by id. */
public class class_1060 {
    private final Map<class_2960, class_1043> textures = new HashMap<>();

    public class_2960 method_4617(String prefix, class_1043 texture) {
        class_2960 id = new class_2960("dynamic/" + prefix + "_" + (textures.size() + 1));
        textures.put(id, texture);
        return id;
    }

    public class_1043 getTexture(class_2960 id) {
        return textures.get(id);
    }
}
