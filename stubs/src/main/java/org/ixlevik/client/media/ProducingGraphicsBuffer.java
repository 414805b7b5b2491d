// Stand-in for the game engine's screen buffer: an image of the given size.
package org.ixlevik.client.media;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class ProducingGraphicsBuffer {
    public int width, height;
    public BufferedImage image;

    public ProducingGraphicsBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public int[] getPixels() {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    public Image getImage() {
        return image;
    }
}
