// Stand-in for the game engine's scene tile.
package org.ixlevik.client.scene.tile;

public class Tile {
    public int plane, originalPlane, tileX, tileY;
    public SceneTilePaint aClass43_1311;
    public SceneTileModel aClass40_1312;
    public Tile aClass30_Sub3_1329;
    public GameObject[] obj5Array;
    public WallObject obj1;
    public DecorativeObject obj2;
    public GroundObject obj3;
    public GroundItem obj4;
}
