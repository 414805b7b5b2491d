package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.WorldEntity;

/**
 * A placeholder for the RuneLite {@code WorldEntitySpawned} event.
 */
@Value
public class WorldEntitySpawned
{
	/**
	 * Immutable via Lombok; the entity that entered the world.
	 */
	WorldEntity worldEntity;
}
