// Stand-in for the game engine's flat tile paint.
package org.ixlevik.client.scene.tile;

public class SceneTilePaint {
    public int anInt716, anInt717, anInt719, neColor, anInt722;
    public int texture;
    public boolean aBoolean721;
}
