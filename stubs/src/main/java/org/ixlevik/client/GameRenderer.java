// Stand-in for the game engine's renderer: only the canvas size.
package org.ixlevik.client;

public class GameRenderer {
    public static int canvas_width = 765;
    public static int canvas_height = 503;
}
