// Stand-in for the game engine's packing types: the gzipped cache stores.
package org.ixlevik.client.util;

public enum PackingTypes {
    MODELS, ANIMATIONS, SOUNDS, MAPS
}
