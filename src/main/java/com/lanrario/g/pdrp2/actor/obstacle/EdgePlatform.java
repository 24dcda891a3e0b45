/*
 * A ground strip one tile wide and zero pixels tall that other bodies can stand on. initBody
 * builds a static Box2D body at the actor's bottom centre with one horizontal edge fixture. The
 * fixture is tagged with a SimpleCollider of type StageAirLandPhysic. restorePosition moves the
 * actor back to the spot saved by initBody, then destroys and rebuilds the body there.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.data.SimpleCollider;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class EdgePlatform extends ActiveElement
{
	private Image image;
	
	public EdgePlatform(World world, TextureRegion region)
	{
		super(world, region);
		// With zero height, getY() is both the bottom and the top, so the edge built in initBody
		// lies at getY().
		setSize(GameSettings.tileWidth, 0); //不要高度
		image = new Image(region);
		addActor(image);
		// The image is centred 13 px above the actor's origin line, since there is no height to
		// centre it in.
		image.setPosition(getWidth() / 2, 13, Align.center);
	}
	
	@Override
	public void initBody()
	{
		// These are read by restorePosition to rebuild the body in the same place.
		savedX = getX();
		savedY = getY();
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		
		// The body origin sits at the horizontal centre, so a 64 px width gives edge ends at -32
		// and +32 px, converted to meters.
		float widthOffset = getWidth() / 2;
		float x = UnitScale.toMeters(getX() + widthOffset);
		float y = UnitScale.toMeters(getY());
		float halfWidth = UnitScale.toMeters(widthOffset);
		
		bodyDef.position.set(x, y);
		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();

		EdgeShape edge = new EdgeShape();
		edge.set(-halfWidth, 0, halfWidth, 0);
		// Box2D ghost vertices reach one full width past each end, so the edge behaves as part of
		// a longer line.
		edge.setVertex0(-halfWidth * 3, 0);
		edge.setVertex3(halfWidth * 3, 0);
		edge.setHasVertex0(true);
		edge.setHasVertex3(true);
		fixtureDef.shape = edge;
		
		SimpleCollider collider = new SimpleCollider(ContactType.StageAirLandPhysic, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(collider);
		// The fixture keeps its own copy of the shape, so the EdgeShape is released once the
		// fixture exists.
		edge.dispose();
	}
	
	@Override
	protected void init()
	{
		contactListeners.add(new ContactHandler(ContactType.Player)
		{
			@Override
			public void onBeginContact(CollidableActor base, Contact contact)
			{

			}
		});
	}
	
	@Override
	public void restorePosition()
	{
		// The position is reset first because initBody reads getX/getY to place the new body.
		setPosition(savedX, savedY);
		destroyBody();
		initBody();
	}
}
