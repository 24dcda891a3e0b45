/*
 * A static 98×66 snowman that the player can bounce on. A player falling onto it from above is
 * launched upward at 1150 px/s. An attacking player touching it any other way is launched at 1550
 * px/s. Every other contact is disabled, and onPreSolve disables each step's contact unless it is
 * a landing from above, so the player passes through otherwise.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class Snowman extends ActiveElement
{
	private FrameAnimation animation;

	public Snowman(World world, TextureRegion region)
	{
		super(world, region);

		setSize(98, 66);
		animation = UiHelper.createAnimation("gfx/q%d.png", 1, 4);
		// Each of the four frames lasts 0.12 seconds.
		animation.setFrameDuration(0.12f);
		addActor(animation);
		animation.setPosition(getWidth() / 2, getHeight() / 2 + 10, Align.center);

	}

	@Override
	// 绝对悬空
	public void initBody() 
	{
		super.initBody();
		// The superclass builds the body, and it is then made static so that neither gravity nor
		// impacts move it.
		body.setType(BodyDef.BodyType.StaticBody);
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
				// Bounces only a falling player who was above the snowman's top on the previous
				// step, which means landing from above.
				if(player.getJumpController().isFalling() && player.getPrevY() > getY() + getHeight())
				{
					EventLogger.playSound("mfx/snowman.mp3");
					// The bounce velocity is set from an action on the player rather than inside
					// the contact callback.
					player.addAction(new ClickTarget()
					{
						@Override
						public void run()
						{
							player.getBody().setLinearVelocity(0, UnitScale.toMeters(1150));
							player.setStatus(Player.PlayerStatus.jump);
							
						} 
					});
					// The return keeps a landing from also running the attack branch below.
					return;
				}else //攻击
				{
					if(player.isAttacking())
					{
						// Movement is reset before the launch.
						player.resetMovement();
						player.getBody().setLinearVelocity(0, UnitScale.toMeters(1550));
						player.setStatus(Player.PlayerStatus.jump);
					}else
					{
						// A player who is neither landing nor attacking passes through.
						contact.setEnabled(false);
					}
				}
			}

			@Override
			public void onPreSolve(CollidableActor base, Contact contact, Manifold oldManifold)
			{
				Player player = (Player) base;
				if(!(player.getJumpController().isFalling() && player.getPrevY() > getY() + getHeight()))
				{
					contact.setEnabled(false);
				}
			}
				});
	}
	
	@Override
	public void placeCentered(float x, float y, float width, float height) 
	{
		// The snowman's bottom centre goes at the cell's horizontal centre, raised tileHeight/3 −
		// 5 px above y. The height argument is not used.
		setPosition(x + width / 2, y + GameSettings.tileHeight / 3f - 5, Align.bottom);
	}

}
