// Stand-in for the game engine's drawable scene entity.
package org.ixlevik.client.media.renderable;

public class Renderable {
    public int modelHeight;

    public Model getRotatedModel() {
        return null;
    }
}
