/*
 * Declares an interface component. It exposes id, type, parent and children, size and relative
 * position, and text and colour. It also has hidden flags, canvas location and bounds, and item,
 * opacity and model fields.
 */
package net.runelite.api.widgets;

import java.awt.Rectangle;

import net.runelite.api.Point;

/**
 * An interface component.
 */
public interface Widget
{
	int getId();

	int getType();

	int getContentType();

	Widget getParent();

	int getParentId();

	Widget[] getChildren();

	Widget getChild(int index);

	int getWidth();

	int getHeight();

	int getRelativeX();

	int getRelativeY();

	int getTextColor();

	String getText();

	String getName();

	boolean isHidden();

	boolean isSelfHidden();

	Point getCanvasLocation();

	Rectangle getBounds();

	int getItemId();

	int getOpacity();

	int getModelId();

	int getRotationX();

	int getRotationY();

	int getModelZoom();
}
