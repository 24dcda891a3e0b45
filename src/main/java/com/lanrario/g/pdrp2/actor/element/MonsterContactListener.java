/*
 * Handles contacts with another monster, as registered by MonsterActor.init. Each pre-solve calls
 * MonsterActor.hurtPlayer and disables the contact, so the two bodies pass through each other for
 * that step.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class MonsterContactListener extends ContactHandler
{
	private MonsterActor	monster;

	MonsterContactListener(MonsterActor actor, ContactType... types)
	{
		super(types);
		this.monster = actor;
	}

	@Override
	public void onPreSolve(CollidableActor other, Contact contact, Manifold manifold)
	{
		MonsterActor.hurtPlayer();
		contact.setEnabled(false);
	}
}
