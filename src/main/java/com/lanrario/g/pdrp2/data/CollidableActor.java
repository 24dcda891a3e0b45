package com.lanrario.g.pdrp2.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.data.types.ContactType;

public interface CollidableActor {

	/**
	 * Gets the bounds of this actor.
	 * 
	 * @return Bounds of a rectangle
	 */
	Rectangle getBounds();

	/**
	 * Gets the contact type of this actor.
	 * 
	 * @return {@link ContactType} of this actor
	 */
	ContactType getContactType();

	/**
	 * Tests if this actor can collide with another actor.
	 * 
	 * @param collider
	 *            actor to test against
	 * @return <code>true</code> if there is a contact, <code>false</code>
	 *         otherwise.
	 */
	boolean canCollideWith(CollidableActor collider);

	/**
	 * Called for this <code>CollidableActor</code> when a contact with a
	 * collider begins.
	 * 
	 * @param collider
	 *            Collidable actor that is touched
	 */
	void onBeginContact(CollidableActor collider, Contact contact);

	/**
	 * Box2D calls this before the collision response. Changing the contact here affects the
	 * current step.
	 */
	void onPreSolve(CollidableActor collider, Contact contact,
			Manifold oldManifold);

	/**
	 * Box2D calls this after the solver runs, with the impulses it applied.
	 */
	void onPostSolve(CollidableActor collider, Contact contact,
			ContactImpulse impulse);

	/**
	 * Called when the two fixtures stop touching. It pairs with onBeginContact.
	 */
	void onEndContact(CollidableActor collider, Contact contact);
}
