/*
 * A thin platform that carries the player to the right once they touch it. act drives the body at
 * 350 px/s while pulling it back toward its saved height, and a warning animation shows while it
 * is active. It stops when a StagePhysic body touches it from the right side. restorePosition
 * rebuilds it through the superclass, then clears active and hides the warning.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class MovingPlatform extends ActiveElement
{
	private Image image;
	FrameAnimation warning;
	boolean active;

	public MovingPlatform(World world, TextureRegion region)
	{
		super(world, region);

		image = new Image(region);
		addActor(image);
		// The collision box is 20 px narrower than the image and 10 px tall, and the image is
		// drawn 15 px above the box centre.
		setSize(image.getWidth() - 20, 10);
		image.setPosition(getWidth() / 2, getHeight() / 2 + 15, Align.center);
		// Other actors see this platform's contacts as StageAirLandPhysic.
		contactType = ContactType.StageAirLandPhysic;
		warning = UiHelper.createAnimation("gfx/hs%d.png", 1, 6);
		addActor(warning);
		warning.setPosition(-warning.getWidth() / 2, 0, Align.center);
		warning.setVisible(false);
	}
	
	/**
	 * 向上抬高20
	 */
	@Override
	public void placeCentered(float x, float y, float width, float height)
	{
		// The height passed on is 0 whatever the caller gives.
		super.placeCentered(x, 20 + y, width, 0);
	}
	
	@Override
	public void initBody()
	{
		super.initBody();
		// The superclass builds the body, then it is made dynamic with no gravity, so only the
		// velocity set in act moves it.
		body.setType(BodyDef.BodyType.DynamicBody);
		fixture.setDensity(1000);
		body.setGravityScale(0);
		body.resetMassData();
	}
	
	@Override
	public void restorePosition()
	{
		super.restorePosition();
		active = false;
		warning.setVisible(false);
	}
	
	@Override
	public void act(float delta) 
	{
		if(active)
		{
			// Vertical speed equals the offset from the saved height: pushed 30 px below it, the
			// body rises at 30 px/s in meters, cancelling the offset in about a second.
			float ySpeed = UnitScale.toMeters(savedY - getY());
			body.setLinearVelocity(UnitScale.toMeters(350), ySpeed);
		}
		super.act(delta);
	}
	
	@Override
	protected void init()
	{
		contactListeners.add(new ContactHandler(ContactType.Player)
		{
			private boolean touching = false;
			
			@Override
			public void onEndContact(CollidableActor base)
			{
				touching = false;
			}
			
			@Override
			public void onBeginContact(CollidableActor base, Contact contact)
			{
				// Any player contact switches the platform on, with no check on which side the
				// player touches.
				active = true;
				warning.setVisible(true);
				((Player) base).stand();
			}
			
			@Override
			public void onPreSolve(CollidableActor base, Contact contact,
					Manifold oldManifold)
			{
				Player player = (Player) base;
				//奔跑状态时重设为站立
				if(player.getStatus() == Player.PlayerStatus.run)
				{
					player.stand();
				}
			}
		});
		
		contactListeners.add(new ContactHandler(ContactType.StagePhysic)
		{
			@Override
			public void onBeginContact(CollidableActor base, Contact contact)
			{
				//保证只有右侧碰到时起效
				if(base.getBounds().getX() > getX())
				{
					// With active false, act no longer sets the body's velocity.
					active = false;
				}
			}
		});
	}

}
