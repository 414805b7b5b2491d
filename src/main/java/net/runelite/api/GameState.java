/*
 * The client's coarse state: unknown, on the login screen, or logged in.
 */
package net.runelite.api;

public enum GameState
{
	UNKNOWN,
	LOGIN_SCREEN,
	LOGGED_IN
}
