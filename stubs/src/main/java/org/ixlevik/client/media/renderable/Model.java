// Stand-in for the game engine's 3D model: its vertex, face and colour arrays.
package org.ixlevik.client.media.renderable;

public class Model extends Renderable {
    public int verticesCount;
    public int[] verticesX, verticesY, verticesZ;
    public int trianglesCount;
    public int[] trianglesX, trianglesY, trianglesZ;
    public int[] alphas, priorities;
    public int[] colors, colorsX, colorsY, colorsZ;
    public int bottomY;
    public int XYZMag;
}
