/*
 * A fixed CollidableActor: it reports the contact type and bounds it was given, accepts every
 * collider, and ignores all contact callbacks.
 */
package com.lanrario.g.pdrp2.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class SimpleCollider implements CollidableActor {

	private ContactType type;
	private Rectangle bounds;

	public SimpleCollider(ContactType type, Rectangle bounds) {
		this.type = type;
		this.bounds = bounds;
	}

	@Override
	public final ContactType getContactType() {
		return type;
	}

	@Override
	public final void onPostSolve(CollidableActor collider, Contact contact,
			ContactImpulse impulse) {
	}

	@Override
	public final void onBeginContact(CollidableActor collider, Contact contact) {
	}

	@Override
	public final void onEndContact(CollidableActor collider, Contact contact) {
	}

	@Override
	public final Rectangle getBounds() {
		// Returns the same Rectangle that was passed to the constructor, so any later change the
		// caller makes to it shows up here.
		return bounds;
	}

	@Override
	public final boolean canCollideWith(CollidableActor collider) {
		return true;
	}

	/**
	 * Unlike the other callbacks, this one is not final, so a subclass may override pre-solve
	 * handling.
	 */
	@Override
	public void onPreSolve(CollidableActor collider, Contact contact,
			Manifold oldManifold) {
	}
}
