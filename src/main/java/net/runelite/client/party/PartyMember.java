/*
 * Immutable value object holding a party member's numeric id, display name and logged-in flag.
 * Each field is set once by the constructor and only read back through its getter.
 */
package net.runelite.client.party;

public class PartyMember
{
	private final long memberId;
	private final String displayName;
	private final boolean loggedIn;

	public PartyMember(long memberId, String displayName, boolean loggedIn)
	{
		this.memberId = memberId;
		this.displayName = displayName;
		this.loggedIn = loggedIn;
	}

	public long getMemberId()
	{
		return memberId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}
}
