// Stand-in for the game engine's moving character (player or NPC).
package org.ixlevik.client.media.renderable.actor;

import org.ixlevik.client.media.renderable.Renderable;

public class Actor extends Renderable {
    public int x, y;
    public int currentHealth, maxHealth;
    public int anim, gfxId, turnDirection;
    public int interactingEntity = -1;
}
