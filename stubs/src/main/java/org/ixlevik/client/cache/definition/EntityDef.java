// Stand-in for the game engine's NPC definitions: a table that whoever plays the engine fills.
package org.ixlevik.client.cache.definition;

import java.util.HashMap;
import java.util.Map;

public class EntityDef {
    public static Map<Integer, EntityDef> cache = new HashMap<>();

    public int id;
    public String name;
    public int combatLevel;
    public String[] actions;

    public static EntityDef get(int id) {
        return cache.get(id);
    }
}
