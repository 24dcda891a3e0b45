/*
 * A spinning pole that hits the player whenever they touch it. initBody makes a kinematic sensor
 * body whose box is offset upward from the body origin. act sets the spin each frame, and the
 * image turns with the actor around its bottom.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class Windmill extends ActiveElement
{
	private Image image;

	public Windmill(World world, TextureRegion region)
	{
		super(world, region);

		// Other actors see this one's contacts as ActiveElem.
		contactType = ContactType.ActiveElem;
		setSize(15, 80);
		image = new Image(region);
		addActor(image);
		image.setPosition(getWidth() / 2 - 1.5f, getHeight() / 2 + 10, Align.center);
		// With the origin at the bottom, the image turns around its foot.
		image.setOrigin(Align.bottom);

		fixedRotation = false;
	}

	@Override
	public void initBody()
	{
		savedX = getX();
		savedY = getY();
		// For the 80 px height the box is shifted (80/2 − 10) = 30 px up from the body origin.
		createOffsetBoxBody(getX(), getY(), getWidth(), getHeight(), new Vector2(0, UnitScale.toMeters(getHeight() / 2 - 10)), 0);
		body.setType(BodyDef.BodyType.KinematicBody);
		// As a sensor it reports contacts without pushing anything.
		fixture.setSensor(true);
		// A transformed Group passes its rotation on to its children, including the image.
		setTransform(true);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (body != null)
		{
			// A kinematic body keeps the velocity it is given, and 5 rad/s is about 0.8 turns per
			// second.
			body.setAngularVelocity(5f);
		}
	}

	@Override
	protected void init()
	{
		contactListeners.add(new ContactHandler(ContactType.Player)
		{
			@Override
			public void onBeginContact(CollidableActor base, Contact contact)
			{
				Player player = (Player) base;
				// Every player contact is a hit, whatever the player is doing.
				player.scheduleHit(false);
			}
		});
	}

}
