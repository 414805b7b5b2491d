package org.ixlevik.client.graphics.rsinterface.custom;

import java.util.ArrayList;
import java.util.List;

import org.ixlevik.client.cache.media.RSInterface;

/** Children placed inside a scrolling area, turned into one layer by {@link CustomWidget#addGroup}. */
public class WidgetGroup {

	/**
	 * Package-private so that addGroup can read the size.
	 */
	final int width;
	final int height;
	/**
	 * The order here becomes the order of the built layer's children.
	 */
	final List<RSInterface> children = new ArrayList<>();

	/** Scroll height of the area. */
	public int scrollMax;

	/**
	 * @param scrollable 1 for a scrolling group, the only kind {@link CustomWidget#addGroup} builds; not read
	 * @param scrollMax initial scroll height
	 */
	public WidgetGroup(int scrollable, int width, int height, int scrollMax) {
		this.width = width;
		this.height = height;
		this.scrollMax = scrollMax;
	}

	/** Places {@code child} at (x, y) in the group. */
	public void add(RSInterface child, int x, int y) {
		// Unlike CustomWidget.add, this sets no parent; addGroup sets it when the group is built.
		child.xOffset = x;
		child.yOffset = y;
		children.add(child);
	}

	/** Places one child on its own, apart from the repeated cards; same as {@link #add}. */
	public void addSingle(RSInterface child, int x, int y) {
		add(child, x, y);
	}

}
