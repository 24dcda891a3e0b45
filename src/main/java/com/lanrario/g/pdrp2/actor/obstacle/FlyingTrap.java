/*
 * A 55×70 trap that an attacking player sets off. Its animation does not loop, and when it ends
 * the body is removed, the overlay is shown and the actor drifts right, then fades. During the
 * drift act drops a coin every cooldownTime seconds. A player who is not attacking is hit only
 * when below the trap's top and left of its centre. restorePosition stops the drift and puts back
 * the body, the trap animation and full opacity.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.pickup.Coin;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.data.types.ItemType;

public final class FlyingTrap extends ActiveElement
{
	FrameAnimation trap;
	FrameAnimation overlay;
	float driftDuration = 10;
	
	private Player player;
	

	public FlyingTrap(World world, TextureRegion region, Player player)
	{
		super(world, region);

		this.player = player;
		setSize(55, 70);
		trap = UiHelper.createAnimation("gfx/xms%d.png", 1, 3);
		trap.setLooping(false);
		trap.setReversed(false);
		// Inside the anonymous callback `this` would mean the callback object, so the actor is
		// captured here.
		final FlyingTrap self = this;
		// Runs when the non-looping trap animation ends. The body is removed and the actor drifts
		// 3500 px right over `driftDuration` seconds (10 by default), then fades.
		trap.setOnComplete(new ParamCallback()
		{
			@Override
			public void call(Object param)
			{
				self.addActor(overlay);
				destroyBody();
				self.addAction(Actions.sequence(Actions.moveBy(3500, 0, driftDuration), Actions.fadeOut(0.2f)));
			}
		});
		addActor(trap);
		trap.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		// The overlay is created here but only attached by the completion callback.
		overlay = UiHelper.createAnimation("gfx/xmp%d.png", 1, 4);
		overlay.setPosition(getWidth() / 2, getHeight() / 2 + 15, Align.center);

	}

	@Override
	public boolean canCollideWith(CollidableActor obj)
	{
		// Contacts are kept only with the six types listed, including EnemyMonster and Obstacle.
		boolean can = false;
		switch(obj.getContactType())
		{
		case Player:
		case StageAirLandPhysic:
		case StagePhysic:
		case OnLandCheckSession:
		case EnemyMonster:
		case Obstacle:
			can = true;
			break;
		default:
			break;
		}
		return can;
	}
	
	/**
	 * cooldown starts at 0, so the first coin falls on the first drifting frame, and each later
	 * one comes about cooldownTime seconds after the one before.
	 */
	private float cooldownTime = 1f, cooldown;

	@Override
	public void act(float delta) 
	{
		super.act(delta);

		// No body with pending actions is the state set up by the completion callback, which
		// removes the body and starts the drift and fade.
		if(body == null && hasActions())
		{
			if(cooldown <= 0)
			{
				cooldown = cooldownTime;
				Coin coin = new Coin(world, ImagePool.getRegion(ItemType.Coin.getIconPath()));
				coin.setPlayer(player);
				getParent().addActor(coin);
				// Each coin is placed at the trap's bottom centre, 10 px up, before its body is
				// built.
				coin.setPosition(getX() + getWidth() / 2, getY() + 10, Align.bottom);
				coin.initBody();
			}else
			{
				cooldown -= delta;
			}
		}
	}

	@Override
	public void initBody()
	{
		// Saved before super.initBody so that restorePosition can rebuild the trap here.
		savedX = getX();
		savedY = getY();
		super.initBody();
		fixture.setDensity(100);
		// Needed because the density is changed after the fixture is created.
		body.resetMassData();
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
				if(player.isAttacking())
				{
					// Further attack contacts while the animation runs do not restart it.
					if(!trap.isPlaying())
					{
						trap.play();
					}
				}else
				{
					if(player.getY() < getY() + getHeight())
					{
						float playerCenterX = player.getX() + player.getWidth() / 2 ;
						float trapCenterX = getX() + getWidth() / 2;
						// A player whose centre is at or right of the trap's centre is not hit.
						if(playerCenterX < trapCenterX)
						{
							player.scheduleHit(false);
						}
					}
				}
			}
		});
		
		contactListeners.add(new ContactHandler(ContactType.StageAirLandPhysic)
		{
			@Override
			public void onPreSolve(CollidableActor base, Contact contact,
					Manifold oldManifold)
			{
				//对方底部高于自身中线时不碰撞
				if(base.getBounds().y > getY() + getHeight() / 2)
				{
					contact.setEnabled(false);
				}
			}
		});
	}
	
	@Override
	public void restorePosition() 
	{
		// clearActions stops the drift and the fade, so the actor can be put back without leftover
		// motion.
		clearActions();
		destroyBody();
		setVisible(true);
		// The drift ends in a fade, so the alpha is brought back too.
		getColor().a = 1;
		setPosition(savedX, savedY);
		initBody();
		// Undoes the completion callback, which swapped in the overlay.
		overlay.remove();
		addActor(trap);
		// Back on its first frame, waiting for the next attack as a new trap does.
		trap.restart();
		trap.setPlaying(false);
		trap.setLooping(false);
	}

}
