// Stand-in for the game engine's wall decoration.
package org.ixlevik.client.scene.tile;

import org.ixlevik.client.media.renderable.Renderable;

public class DecorativeObject {
    public long uid;
    public int anInt499, anInt500, anInt501;
    public byte aByte506;
    public Renderable aClass30_Sub2_Sub4_504;
}
