/*
 * A renderable entity whose parent can set its location and size and read its bounds.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface LayoutableRenderableEntity extends RenderableEntity
{
	Rectangle getBounds();

	void setPreferredLocation(Point position);

	void setPreferredSize(Dimension dimension);
}
