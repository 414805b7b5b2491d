package net.runelite.client.ui.overlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

@Singleton
public class OverlayManager
{
	/**
	 * Copy-on-write lets renderers iterate without locking while add and remove run on other
	 * threads.
	 */
	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

	public synchronized boolean add(Overlay overlay)
	{
		// Null and duplicate overlays are rejected with false, so each overlay appears at most
		// once.
		if (overlay == null || overlays.contains(overlay))
		{
			return false;
		}

		overlays.add(overlay);
		// Keeps the list in ascending priority order, which is the order getLayer and the renderer
		// draw in.
		overlays.sort(Comparator.comparingDouble(Overlay::getPriority));
		return true;
	}

	public synchronized boolean remove(Overlay overlay)
	{
		return overlays.remove(overlay);
	}

	/**
	 * Not synchronized, unlike add and remove.
	 */
	public void clear()
	{
		overlays.clear();
	}
	public void saveOverlay(Overlay overlay)
	{

	}

	/**
	 * Clearing the preferred values makes the renderer compute a fresh default location on the
	 * next frame.
	 */
	public void resetOverlay(Overlay overlay)
	{
		if (overlay != null)
		{
			overlay.setPreferredLocation(null);
			overlay.setPreferredSize(null);
			overlay.setPreferredPosition(null);
		}
	}

	/**
	 * Get collection of overlays added to an layer.
	 *
	 * @param layer The layer.
	 * @return A collection containing the overlays on the provided layer.
	 * <p>
	 * The returned collection is immutable.
	 */
	public Collection<Overlay> getLayer(OverlayLayer layer)
	{
		List<Overlay> out = new ArrayList<>();
		for (Overlay overlay : overlays)
		{
			if (overlay.getLayer() == layer)
			{
				out.add(overlay);
			}
		}
		return Collections.unmodifiableList(out);
	}

	/**
	 * Get the thread-safe list of all the overlays.
	 *
	 * @return List of overlays.
	 */
	public List<Overlay> getOverlays()
	{
		// Returns the live list itself, so callers see later changes.
		return overlays;
	}
}
