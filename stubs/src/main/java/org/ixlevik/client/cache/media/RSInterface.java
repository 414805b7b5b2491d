// Stand-in for the game engine's interface definition: one widget's fields and the table of all widgets.
package org.ixlevik.client.cache.media;

public class RSInterface {

	public static RSInterface[] interfaceCache = new RSInterface[65536];

	public int id;
	public int parentID;
	public int type;
	public int contentType;
	public int width;
	public int height;
	public int xOffset;
	public int yOffset;
	public int[] children;
	public int disabledColor;
	public String message;
	public String tooltip;
	public boolean interfaceShown;
	public int mediaID;
	public byte opacity;
	public int modelRotationX;
	public int modelRotationY;
	public int modelZoom;
	public int scrollMax;
	public boolean filled;
	public boolean centerText;
	public int fontIndex;
	public int[] inv;
	public int[] invStackSizes;
	public int invSpritePadX;
	public int invSpritePadY;
}
