// Stand-in for the game engine's item definitions: a table that whoever plays the engine fills.
package org.ixlevik.client.cache.definition;

import java.util.HashMap;
import java.util.Map;

public class ItemDef {
    public static Map<Integer, ItemDef> cache = new HashMap<>();

    public String name;
    public boolean stackable;
    public int value;
    public String[] actions;

    public static ItemDef get(int id) {
        return cache.get(id);
    }
}
