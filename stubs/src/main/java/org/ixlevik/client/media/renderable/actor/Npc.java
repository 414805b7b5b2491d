// Stand-in for the game engine's NPC.
package org.ixlevik.client.media.renderable.actor;

import org.ixlevik.client.cache.definition.EntityDef;

public class Npc extends Actor {
    public EntityDef definitionOverride;
}
