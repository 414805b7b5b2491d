// Stand-in for the game engine's scene: its tiles and tile heights.
package org.ixlevik.client.scene;

import org.ixlevik.client.scene.tile.Tile;

public class Scene {
    public static boolean gpu;
    public static int viewDistance = 25;

    public Tile[][][] tiles;
    public int[][][] tileHeights;

    public static void setGpu(boolean value) {
        gpu = value;
    }

    public Tile[][][] getTilesArray() {
        return tiles;
    }

    public int[][][] getTileHeightsArray() {
        return tileHeights;
    }
}
