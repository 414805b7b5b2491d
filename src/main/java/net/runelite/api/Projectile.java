/*
 * A renderable projectile identified by its id.
 */
package net.runelite.api;

public interface Projectile extends Renderable
{
	int getId();
}
