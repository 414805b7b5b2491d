// Stand-in for the game engine's shaped tile model.
package org.ixlevik.client.scene.tile;

public class SceneTileModel {
    public int anInt684, anInt685, anInt686, anInt687;
    public int[] originalVertexX, originalVertexY, originalVertexZ;
    public int[] triangleA, triangleB, triangleC;
    public int[] triangleHSLA, anIntArray677, anIntArray678, triangleTexture;
    public boolean flat;
}
