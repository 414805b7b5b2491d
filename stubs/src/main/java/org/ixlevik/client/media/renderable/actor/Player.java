// Stand-in for the game engine's player.
package org.ixlevik.client.media.renderable.actor;

public class Player extends Actor {
    public String name;
    public int combatLevel;
}
