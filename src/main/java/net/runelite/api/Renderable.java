package net.runelite.api;

/**
 * Something the scene draws: an entity, a model or a projectile.
 */
public interface Renderable
{
	/**
	 * Extended by Actor, Model and Projectile, so draw listeners may receive any of these.
	 */
	Model getModel();

	int getModelHeight();

	void setModelHeight(int modelHeight);
}
