// Stand-in for the game engine's texture settings.
package org.ixlevik.client.media;

public class Texture {
    public static double brightness;

    public static void setBrightness(double value) {
        brightness = value;
    }
}
