package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.WorldEntity;

/**
 * A placeholder for the RuneLite {@code WorldEntityDespawned} event.
 */
@Value
public class WorldEntityDespawned
{
	/**
	 * Immutable via Lombok; the entity that left the world.
	 */
	WorldEntity worldEntity;
}
