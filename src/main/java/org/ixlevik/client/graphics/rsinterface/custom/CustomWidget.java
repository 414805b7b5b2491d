package org.ixlevik.client.graphics.rsinterface.custom;

import java.util.Arrays;

import net.runelite.api.widgets.WidgetType;
import org.ixlevik.client.cache.media.RSInterface;

/**
 * A game interface built in code: its own layer at {@code id} in {@link RSInterface#interfaceCache}, filled by
 * {@link #init()} with children that take the next free ids after it.
 */
public abstract class CustomWidget {

	/** Colour of text added without one. */
	public static final int DEFAULT_TEXT_COLOR = 0xFF981F;

	/**
	 * Registered in interfaceCache by the constructor, before init adds anything.
	 */
	protected final RSInterface layer;

	public CustomWidget(int id) {
		// A fresh layer each build, so building the same interface again does not repeat its children.
		layer = new RSInterface();
		layer.id = id;
		layer.type = WidgetType.LAYER;
		layer.children = new int[0];
		// Registered before init, so create always scans upward from the next id.
		RSInterface.interfaceCache[id] = layer;
	}

	public abstract String getName();

	public abstract void init();

	/** Places {@code child} at (x, y) among this interface's children. */
	public void add(RSInterface child, int x, int y) {
		// The child must already have an id from create. Children keep the order in which they
		// were added.
		child.parentID = layer.id;
		child.xOffset = x;
		child.yOffset = y;
		layer.children = Arrays.copyOf(layer.children, layer.children.length + 1);
		layer.children[layer.children.length - 1] = child.id;
	}

	public RSInterface addPixels(int color, int width, int height, int alpha, boolean filled) {
		RSInterface rsi = create(WidgetType.RECTANGLE);
		rsi.disabledColor = color;
		rsi.width = width;
		rsi.height = height;
		// Stored as a byte: alpha values 0 to 127 keep their value, and 128 to 255 become
		// negative.
		rsi.opacity = (byte) alpha;
		rsi.filled = filled;
		return rsi;
	}

	public RSInterface addCenteredText(String text, int font) {
		return addCenteredText(text, font, DEFAULT_TEXT_COLOR);
	}

	public RSInterface addCenteredText(String text, int font, int color) {
		RSInterface rsi = create(WidgetType.TEXT);
		rsi.message = text;
		rsi.fontIndex = font;
		rsi.disabledColor = color;
		rsi.centerText = true;
		return rsi;
	}

	public RSInterface addItemContainer(int columns, int rows, int padX, int padY, String name) {
		RSInterface rsi = create(WidgetType.INVENTORY);
		// For an inventory, width and height count columns and rows, not pixels; 4 by 7 gives 28
		// slots.
		rsi.width = columns;
		rsi.height = rows;
		rsi.invSpritePadX = padX;
		rsi.invSpritePadY = padY;
		rsi.inv = new int[columns * rows];
		rsi.invStackSizes = new int[columns * rows];
		// The API reads a widget's name from its tooltip.
		rsi.tooltip = name;
		return rsi;
	}

	/** A scrollable layer of the group's size and scroll height holding the group's children at their places. */
	public RSInterface addGroup(WidgetGroup group) {
		RSInterface rsi = create(WidgetType.LAYER);
		rsi.width = group.width;
		rsi.height = group.height;
		rsi.scrollMax = group.scrollMax;
		// The group's children take this layer as parent and keep the offsets set by
		// WidgetGroup.add. The returned layer still has to be placed with add.
		rsi.children = new int[group.children.size()];
		for (int i = 0; i < rsi.children.length; i++) {
			RSInterface child = group.children.get(i);
			child.parentID = rsi.id;
			rsi.children[i] = child.id;
		}
		return rsi;
	}

	/** A new widget at the first empty slot after this interface's id. */
	private RSInterface create(int type) {
		// Every widget is registered at once, so each call takes a new slot. With 501 and 502
		// taken, layer 500 gets 503.
		int id = layer.id + 1;
		while (RSInterface.interfaceCache[id] != null) {
			id++;
		}
		RSInterface rsi = new RSInterface();
		rsi.id = id;
		rsi.type = type;
		RSInterface.interfaceCache[id] = rsi;
		return rsi;
	}

}
