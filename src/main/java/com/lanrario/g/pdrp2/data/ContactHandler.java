/*
 * Holds a set of contact types fixed at construction and answers whether a given type is among
 * them; the contact callbacks do nothing here and are meant to be overridden per handler.
 */
package com.lanrario.g.pdrp2.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class ContactHandler {

	private Array<ContactType> contactTypes;

	public ContactHandler(ContactType... initialTypes) {
		contactTypes = new Array<ContactType>();

		if (initialTypes != null) {
			contactTypes.addAll(initialTypes);
		}
	}

	public final boolean acceptsType(ContactType type) {
		// Passing true makes the lookup compare with == rather than equals.
		return contactTypes.contains(type, true);
	}

	public void onEndContact(CollidableActor collider) {
	}

	public void onBeginContact(CollidableActor collidableActor, Contact contact) {
	}

	public void onPreSolve(CollidableActor collidableActor, Contact contact,
			Manifold oldManifold) {
	}

}
