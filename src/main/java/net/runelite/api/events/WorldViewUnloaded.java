package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.WorldView;

/**
 * A placeholder for the RuneLite {@code WorldViewUnloaded} event.
 */
@Value
public class WorldViewUnloaded
{
	/**
	 * Immutable via Lombok; the world view that was unloaded.
	 */
	WorldView worldView;
}
