package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.WorldView;

/**
 * A placeholder for the RuneLite {@code WorldViewLoaded} event.
 */
@Value
public class WorldViewLoaded
{
	/**
	 * Immutable via Lombok; the world view that finished loading.
	 */
	WorldView worldView;
}
