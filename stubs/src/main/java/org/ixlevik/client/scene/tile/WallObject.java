// Stand-in for the game engine's wall object.
package org.ixlevik.client.scene.tile;

import org.ixlevik.client.media.renderable.Renderable;

public class WallObject {
    public long uid;
    public int anInt273, anInt274, anInt275;
    public int orientation, orientation1;
    public byte aByte281;
    public Renderable aClass30_Sub2_Sub4_278, aClass30_Sub2_Sub4_279;
}
