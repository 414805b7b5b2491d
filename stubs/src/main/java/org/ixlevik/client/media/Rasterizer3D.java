// Stand-in for the game engine's 3D rasterizer: the texture pixel table that whoever plays the engine fills.
package org.ixlevik.client.media;

public class Rasterizer3D {
    public static int[][] texturePixels = new int[161][];

    public static int[] getTexturePixels(int id) {
        return texturePixels[id];
    }

    public static boolean isTextureLoaded(int id) {
        return texturePixels[id] != null;
    }
}
