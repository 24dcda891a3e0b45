/*
 * Reacts to a player touching a breakable block. When the player first touches the block while
 * attacking, the block shatters. On each pre-solve, a player whose right edge is at or left of the
 * block's left edge gets a scheduled hit, and a crumbling block also shatters.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class BlockPlayerContact extends ContactHandler
{
	private BreakableBlock	block;

	BlockPlayerContact(BreakableBlock breakableBlock, ContactType... types)
	{
		super(types);
		this.block = breakableBlock;
	}

	@Override
	public void onBeginContact(CollidableActor other, Contact contact)
	{
		// The cast assumes the other actor is a Player; BreakableBlock registers this handler with
		// ContactType.Player.
		if (((Player) other).isAttacking())
		{
			block.shatter();
		}
	}

	@Override
	public void onPreSolve(CollidableActor other, Contact contact, Manifold manifold)
	{
		Player player = (Player) other;
		if (player.getX() + player.getWidth() <= block.getX())
		{
			player.scheduleHit(false);
			if (block.crumbling)
			{
				block.shatter();
			}
		}
	}
}
