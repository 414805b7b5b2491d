package net.runelite.client.party;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * No-op party service: never in a party and has no members.
 */
@Singleton
public class PartyService
{
	/**
	 * Stateless; every query answers as if no party exists, so callers must handle false and null
	 * results.
	 */
	@Inject
	PartyService()
	{
	}

	public boolean isInParty()
	{
		return false;
	}

	@Nullable
	public PartyMember getMemberByDisplayName(String name)
	{
		return null;
	}

	@Nullable
	public PartyMember getLocalMember()
	{
		return null;
	}
}
