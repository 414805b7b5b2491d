/*
 * Stacks child entities vertically inside a border, sizes itself around them and draws a
 * background. render lays the children out once to measure them. If a background color is set, it
 * then fills the background and renders the children again on top, so each child is drawn twice in
 * that call. The final size is stored in bounds and returned.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class PanelComponent implements LayoutableRenderableEntity
{
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();
	private Color backgroundColor = ComponentConstants.STANDARD_BACKGROUND_COLOR;
	private Point preferredLocation = new Point();
	/**
	 * Default width is 129; render reads only the width and ignores this height.
	 */
	private Dimension preferredSize = new Dimension(129, 0);
	private final Rectangle bounds = new Rectangle();
	private int border = ComponentConstants.STANDARD_BORDER;
	private int gap = 2;

	@Override
	public Dimension render(final Graphics2D graphics)
	{
		final Dimension dimension = new Dimension();
		FontMetrics metrics = graphics.getFontMetrics();

		int y = preferredLocation.y + border;
		// Width has a floor of 40 and grows to fit any child wider than the inner area plus two
		// borders.
		int width = Math.max(preferredSize.width, 40);
		int height = border;

		for (final LayoutableRenderableEntity child : children)
		{
			// Place the child below the previous one, inside the border
			child.setPreferredLocation(new Point(preferredLocation.x + border, y));
			// Each child gets the inner width and a height of 0, so its own render decides its
			// height.
			child.setPreferredSize(new Dimension(width - border * 2, 0));

			final Dimension childDimension = child.render(graphics);
			if (childDimension != null)
			{
				y += childDimension.height + gap;
				height += (childDimension.height + gap);
				width = Math.max(width, childDimension.width + border * 2);
			}
		}

		// Adds the bottom border and drops the gap after the last child. For example, with border
		// 4, gap 2 and children 10 and 12 high, the height is 4+12+14+4-2 = 32, and an empty panel
		// gets 6.
		height += border - gap;
		// Draw the background after the dimension has been determined.
		if (backgroundColor != null)
		{
			graphics.setColor(backgroundColor);
			// Background height, and so the returned height, is at least one line of the current
			// font, so an empty panel still shows.
			height = Math.max(height, metrics.getHeight());
			graphics.fillRect(preferredLocation.x, preferredLocation.y, width, height);
			// Layout restarts at the top, so the second pass reuses the first pass's positions;
			// setPreferredSize is not called again.
			y = preferredLocation.y + border;
			for (final LayoutableRenderableEntity child : children)
			{
				// Redraw the child on top of the background
				child.setPreferredLocation(new Point(preferredLocation.x + border, y));
				final Dimension childDimension = child.render(graphics);
				if (childDimension != null)
				{
					y += childDimension.height + gap;
				}
			}
		}

		dimension.width = width;
		dimension.height = height;

		bounds.setLocation(preferredLocation);
		bounds.setSize(dimension);

		return dimension;
	}

	public List<LayoutableRenderableEntity> getChildren()
	{
		return children;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Point getPreferredLocation()
	{
		return preferredLocation;
	}

	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	@Override
	public Rectangle getBounds()
	{
		return bounds;
	}

	public int getBorder()
	{
		return border;
	}

	public int getGap()
	{
		return gap;
	}

	public void setBackgroundColor(final Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void setPreferredLocation(final Point preferredLocation)
	{
		this.preferredLocation = preferredLocation;
	}

	@Override
	public void setPreferredSize(final Dimension preferredSize)
	{
		this.preferredSize = preferredSize;
	}

	public void setBorder(final int border)
	{
		this.border = border;
	}

	public void setGap(final int gap)
	{
		this.gap = gap;
	}
}
