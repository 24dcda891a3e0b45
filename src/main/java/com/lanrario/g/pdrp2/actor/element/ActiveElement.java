/*
 * Static box element that stores where its body was first built, so restorePosition can move it
 * back there and rebuild the body.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class ActiveElement extends PhysicActor {

	protected float savedX, savedY;

	public ActiveElement(World world, TextureRegion tile) {
		super(world);
		contactType = ContactType.ActiveElem;
	}

	@Override
	public void initBody() {
		savedX = getX();
		savedY = getY();
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		// The type is set to static so physics forces do not move it.
		body.setType(BodyDef.BodyType.StaticBody);
	}

	public void restorePosition() {
		setPosition(savedX, savedY);
		initBody();
	}
}
