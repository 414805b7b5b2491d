// Stand-in for the game engine's scene game object.
package org.ixlevik.client.scene.tile;

import org.ixlevik.client.media.renderable.Renderable;

public class GameObject {
    public long uid;
    public int anInt517, anInt518, anInt519, anInt520, anInt522;
    public int anInt523, anInt524, anInt525, anInt526;
    public byte aByte530;
    public Renderable aClass30_Sub2_Sub4_521;
}
