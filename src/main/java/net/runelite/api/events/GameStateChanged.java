package net.runelite.api.events;

import lombok.Data;
import net.runelite.api.GameState;

/**
 * Posted when the game state changes.
 */
@Data
public class GameStateChanged
{
	/**
	 * Hooks posts this only when the derived state differs from the previous one.
	 */
	private GameState gameState;
}
