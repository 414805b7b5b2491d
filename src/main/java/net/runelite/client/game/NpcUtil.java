/*
 * Treats an NPC as dying when it is flagged dead or its health bar reads zero on a positive scale;
 * a null NPC is never dying.
 */
package net.runelite.client.game;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.NPC;

@Singleton
public class NpcUtil
{
	@Inject
	NpcUtil()
	{
	}

	public boolean isDying(NPC npc)
	{
		if (npc == null)
		{
			return false;
		}
		if (npc.isDead())
		{
			return true;
		}
		return npc.getHealthRatio() == 0 && npc.getHealthScale() > 0;
	}
}
