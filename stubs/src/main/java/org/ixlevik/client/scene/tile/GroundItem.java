// Stand-in for the game engine's ground item pile.
package org.ixlevik.client.scene.tile;

import org.ixlevik.client.media.renderable.Renderable;

public class GroundItem {
    public long uid;
    public int anInt45, anInt46, anInt47, anInt52;
    public Renderable aClass30_Sub2_Sub4_48, aClass30_Sub2_Sub4_49, aClass30_Sub2_Sub4_50;
}
