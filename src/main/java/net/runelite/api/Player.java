/*
 * An actor that is a player, with an id and flags for friend, clan and friends-chat membership.
 */
package net.runelite.api;

public interface Player extends Actor
{
	int getId();

	boolean isFriend();

	boolean isClanMember();

	boolean isFriendsChatMember();
}
