// Stand-in for the game engine's ground decoration.
package org.ixlevik.client.scene.tile;

import org.ixlevik.client.media.renderable.Renderable;

public class GroundObject {
    public long uid;
    public int anInt811, anInt812, anInt813;
    public Renderable aClass30_Sub2_Sub4_814;
}
