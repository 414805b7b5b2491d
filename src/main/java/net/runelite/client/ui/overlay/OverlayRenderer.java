package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class OverlayRenderer
{
	private static final Logger logger = LoggerFactory.getLogger(OverlayRenderer.class);

	private final OverlayManager overlayManager;
	private final Client client;


	@Inject
	private OverlayRenderer(final OverlayManager overlayManager, Client client)
	{
		this.overlayManager = overlayManager;
		this.client = client;

	}
	public boolean hasOverlays()
	{
		return overlayManager != null && !overlayManager.getOverlays().isEmpty();
	}
	/**
	 * Render the added overlays for the provided layer.
	 *
	 * @param graphics The graphics context.
	 * @param layer    The layer the overlays are added to.
	 */

	public void render(final Graphics2D graphics, final OverlayLayer layer)
	{
		Collection<Overlay> overlays = overlayManager.getLayer(layer);
		if (overlays.isEmpty())
		{
			return;
		}
		// Row cursors start 20 pixels inside the top and bottom edges.
		final int canvasWidth = client.getCanvasWidth();
		final int canvasHeight = client.getCanvasHeight();
		int topLeftY = 20;
		int topRightY = 20;
		int bottomLeftY = canvasHeight - 20;
		int bottomRightY = canvasHeight - 20;
		for (Overlay overlay : overlays)
		{
			try
			{
				Point location = overlay.getPreferredLocation();
				final boolean defaultLocation = location == null;

				if (defaultLocation)
				{
					switch (overlay.getPosition())
					{
						case TOP_LEFT:
							location = new Point(10, topLeftY);
							break;
						case TOP_CENTER:
							// Centered overlays always sit at y 20 and never advance a row cursor.
							location = new Point(canvasWidth / 2 - 60, 20);
							break;
						case TOP_RIGHT:
							location = new Point(canvasWidth - 140, topRightY);
							break;
						// Bottom overlays sit above the cursor by their height in the last frame.
						case BOTTOM_LEFT:
							location = new Point(10, bottomLeftY - overlay.getBounds().height);
							break;
						case BOTTOM_RIGHT:
							location = new Point(canvasWidth - 140, bottomRightY - overlay.getBounds().height);
							break;
						// Any other position gets a fixed fallback point.
						default: // DYNAMIC, TOOLTIP, DETACHED
							location = new Point(10, 40);
							break;

					}
					// The computed default is lent to the overlay for this frame only, so a resize moves it.
					overlay.setPreferredLocation(location);
				}
				final Dimension dimension = overlay.render(graphics);

				// A null dimension skips the bounds update and leaves the row cursors unchanged.
				if (dimension != null)
				{
					overlay.getBounds().setLocation(location);
					overlay.getBounds().setSize(dimension);

					// Corner overlays advance their column's row position; bottom rows move up
					if (overlay.getPreferredLocation() != null && overlay.getPosition() != OverlayPosition.TOP_LEFT)
					{
						if (overlay.getPosition() == OverlayPosition.TOP_RIGHT)
						{
							topRightY += dimension.height + 4;
						}
						else if (overlay.getPosition() == OverlayPosition.BOTTOM_LEFT)
						{
							bottomLeftY -= dimension.height + 4;
						}
						else if (overlay.getPosition() == OverlayPosition.BOTTOM_RIGHT)
						{
							bottomRightY -= dimension.height + 4;
						}
					}
					else
					{
						topLeftY += dimension.height + 4;
					}
				}
				if (defaultLocation)
				{
					overlay.setPreferredLocation(null);
				}
			}
			catch (Exception ex)
			{
				// One failing overlay is logged and skipped so the rest of the layer still draws.
				logger.warn("Error rendering overlay {}", overlay.getName(), ex);
			}
		}
	}

}
