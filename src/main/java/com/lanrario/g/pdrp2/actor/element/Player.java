/*
 * Runs the player character: a physics actor whose status picks which frame animation is shown,
 * whose jump controller handles walking, jumping and landing, and whose timed effects (blink,
 * colour flash, speed boost, buff) count down in act while alive. Status changes go through
 * setStatus, which swaps the child animation through setAnimate. While the status is attack,
 * setStatus refuses any other status, so resetMovement, recover and reset write the status field
 * directly before calling it. The contact handlers registered in init decide what touching
 * platforms, bonuses, obstacles and monsters does. Hits, attack dashes, retreats and death run as
 * actions on the actor that drive the body's velocity.
 */
package com.lanrario.g.pdrp2.actor.element;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actions.OffsetAction;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.data.types.ContactType;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.state.GameState;

import java.util.ArrayList;
import java.util.List;

public final class Player extends PhysicActor {
	/**
	 * X position the retreat returns to, set by snowmanAttack to one tile ahead of where the dash
	 * started.
	 */
	float                 retreatX;
	/**
	 * Seconds of buff left; while positive, an attacking player kills monsters instead of bouncing
	 * off them.
	 */
	float                 buffTimer;
	boolean               dead;
	FrameAnimation        dustEffect;
	/**
	 * Seconds spent falling; the land and fall callbacks reset it.
	 */
	float                 fallTimer;
	// States
	PlayerStatus          status         = PlayerStatus.run;
	/**
	 * Called once the death offset action in die has finished.
	 */
	Callback              deathListener;
	ActorMover            jumpController;
	/**
	 * Air platforms first touched while jumping; their contacts stay disabled until onEndContact
	 * removes them, so the player can jump up through them.
	 */
	Array<CollidableActor> ignoredObjects = new Array<>();
	private Action          attackAction;
	/**
	 * One animation per PlayerAnimate value, indexed by ordinal; animationCount only sets the
	 * array length and has no animation.
	 */
	private FrameAnimation[] animations         = new FrameAnimation[PlayerAnimate.animationCount.ordinal()];
	private float           colorFlashTimer;
	private float           speedBoostTimer;
	private float           blinkTimer;
	private Action          blinkAction;
	private FrameAnimation  currentAnimation;
	private PlayerAnimate   currentAnimate;
	private Action          hitAction;
	/**
	 * Smoke animations reused by spawnSmoke; an entry counts as free when it has no parent.
	 */
	private Array<FrameAnimation> smokePool        = new Array<>();
	private float                 smokeTimer;
	private float                 smokeInterval    = 0.2f;
	private float                 frameDuration    = 0.06f;
	/**
	 * Y before the most recent position change, shifted in positionChanged; isLandingOn compares
	 * it with getY to tell downward motion.
	 */
	private float                 prevY;
	private float                 currentY;
	private boolean               controllable     = true;
	/**
	 * Copied into the jump controller once in the constructor.
	 */
	private int                   maxJumps         = 1;
	private FrameAnimation        sparkEffect;
	private float                 colorFlashDuration = 6f;
	private float                 buffDuration     = 6f;
	private float                 speedBoostDuration = 6f;
	private Image                 buffIcon;
	private float                 gravityScale    = 1.5f;
	private float                 bodyDensity        = 1f;

	public Player(final World world){
		super(world);

		// Slots must exist before createAnimation, which fills existing entries rather than
		// creating them.
		for (int i = 0; i<animations.length; i++) {
			animations[i] = new FrameAnimation();
		}

		// Size must be set first because createAnimation centres each animation on half the size,
		// here (30, 50).
		setSize(60, 100);
		createAnimation(PlayerAnimate.run, "gfx/p%d.png", 1, 8).moveBy(0,5);
		createAnimation(PlayerAnimate.jumping, "gfx/xmz5.png", 0, 1).moveBy(0,20);
		createAnimation(PlayerAnimate.falling, "gfx/xmz5.png", 0, 1).moveBy(0, 20);
		// The hit pose is rotated 60 degrees about its own centre.
		FrameAnimation hit = createAnimation(PlayerAnimate.hit, "gfx/xmjt.png", 0, 1);
		hit.moveBy(0,0);
		hit.setOrigin(Align.center);
		hit.setRotation(60f);
		createAnimation(PlayerAnimate.stand, "gfx/xmzf.png", 0, 1).moveBy(0,0);
		createAnimation(PlayerAnimate.dead, "gfx/xmsw.png", 0, 1).moveBy(0,0);
		// setAnimate sets this animation's rotation to 0 each time it becomes current.
		createAnimation(PlayerAnimate.attack, "gfx/xmz%d.png", 1, 6);

		// Landing dust removes itself when it completes, so the land callback can add and restart
		// it again.
		dustEffect = UiHelper.createAnimation("gfx/pd/hg%d.png", 1, 4);
		dustEffect.setOnComplete(new ParamCallback() {
			@Override
			public void call(Object param) {
				dustEffect.remove();
			}
		});

		// Plays once and removes itself; act adds it back whenever the player is at or below y 70
		// and it has no parent.
		sparkEffect = UiHelper.createAnimation("gfx/pt%d.png", 1, 11);
		sparkEffect.setLooping(false);
		sparkEffect.setAutoRemove(true);

		buffIcon = ImagePool.createImage("gfx/zhujianbuff.png");
		addActor(buffIcon);
		// For a 60 by 100 player this centres the icon at (50, 165) in the player's own
		// coordinates.
		buffIcon.setPosition(getWidth()/2f+20, getHeight()+10+55, Align.center);
		buffIcon.setVisible(false);

		setOrigin(Align.center);
		// Status is already run here, but no animation is current yet, so this attaches the run
		// animation.
		setStatus(PlayerStatus.run);

		contactType = ContactType.Player;
		roundedBottom = false;
		widthRatio = 1.0f;

		jumpController = new ActorMover();
		jumpController.walkSpeed = 350f;
		jumpController.jumpSpeed = 1050f;
		jumpController.maxJumps = maxJumps;
		jumpController.landCallback = new Callback() {
			@Override
			public void call() {
				// Landing after death is ignored so the dead animation stays in place.
				if (dead) return;

				fallTimer = 0f;
				setStatus(PlayerStatus.run);
				// Dust goes to the parent, not the player, so it stays where the player landed
				// instead of moving with it.
				getParent().addActor(dustEffect);
				dustEffect.restart();
				dustEffect.setPosition(getX()+20f, getY()+5, Align.center);
			}
		};
		jumpController.fallCallback = new Callback() {
			@Override
			public void call() {
				if (dead) return;

				fallTimer = 0f;

				// Only jump and run turn into fall; attack, hit and stand keep their own
				// animation.
				if (status == PlayerStatus.jump || status == PlayerStatus.run)
					setStatus(PlayerStatus.fall);
			}
		};
		hasGroundSensor = true;
	}

	public PlayerStatus getStatus() {
		return status;
	}

	@Override
	protected void positionChanged () {
		// Each move pushes the last y into prevY before recording the new y.
		super.positionChanged();
		prevY = currentY;
		currentY = getY();
		if(body!=null) {
			getBodyY();
		}
	}

	public boolean isDead() {
		return dead;
	}

	public void setDeathListener(Callback deathListener) {
		this.deathListener = deathListener;
	}

	public ActorMover getJumpController() {
		return jumpController;
	}

	/**
	 * Jumps are refused while dead, while control is taken away by a hit or attack, or while the
	 * status is still jump.
	 */
	public void jump() {
		if(dead) return;
		if(!controllable) return;
		if(status==PlayerStatus.jump) return;

		// jumpsUsed counts the jumps made and maxJumps is the allowed count (the player's maxJumps),
		// so a jump is granted only while jumpsUsed < maxJumps.
		if(jumpController.jumpsUsed<jumpController.maxJumps){
			//PlayAudio
			EventLogger.playSound("mfx/jump.mp3");
			setStatus(PlayerStatus.jump);
		}

		if(jumpController.jumpsUsed<jumpController.maxJumps){
			jumpController.applyJump();
			// grounded is cleared here at once instead of waiting for the controller to notice the
			// player left the ground.
			jumpController.jumpsUsed++;
			jumpController.grounded = false;
		}
	}

	/**
	 * A dead player's status is frozen. Leaving attack for any other status is rejected, so only
	 * direct writes to the field end an attack. Setting the same status again reaches setAnimate,
	 * which does nothing when the animation is unchanged.
	 */
	public void setStatus(PlayerStatus status) {
		if(dead) return;
		if(this.status!=status) {
			switch(this.status) {
				case attack:
					return;

				default:
			}
		}

		switch(status) {
			case attack:
				setAnimate(PlayerAnimate.attack);
				break;
			case fall:
				setAnimate(PlayerAnimate.falling);
				break;
			case jump:
				setAnimate(PlayerAnimate.jumping);
				break;

			case hit:
				setAnimate(PlayerAnimate.hit);
				break;
			case stand:
				setAnimate(PlayerAnimate.stand);
				break;
			// run and any other status show the run animation.
			default:
				setAnimate(PlayerAnimate.run);
				break;
		}

		this.status = status;
	}

	/**
	 * Counting the bounce as one jump means that, with maxJumps of 1, no further jump is granted
	 * mid-air. The vertical velocity is set to 800 pixels per second in meters and the horizontal
	 * velocity is kept.
	 */
	public void bounce(float speed) {
		setStatus(PlayerStatus.jump);
		jumpController.jumpsUsed = 1;
		body.setLinearVelocity(body.getLinearVelocity().x, UnitScale.toMeters(800f));
	}

	/**
	 * Loads frames start to finish inclusive, so 1 to 8 gives eight frames at 0.06 s each, a 0.48
	 * s loop.
	 */
	private FrameAnimation createAnimation(PlayerAnimate animate, String format, int start, int finish) {
		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		for (int i = start; i<=finish; i++) {
			frames.add(ImagePool.getRegion(UiHelper.format(format, new Object[]{i})));
		}

		int id = animate.ordinal();
		animations[id].setFrames(frames, frameDuration);
		animations[id].setLooping(true);
		animations[id].setPosition(getWidth()/2f, getHeight()/2f, Align.center);

		return animations[id];
	}

	/**
	 * The child animation is swapped only when the animation changes, and the new one restarts
	 * from its first frame.
	 */
	public void setAnimate(PlayerAnimate animate){
		if(currentAnimate != animate) {
			if(currentAnimation != null) {
				currentAnimation.remove();
			}

			currentAnimation = animations[animate.ordinal()];
			currentAnimation.restart();
			addActor(currentAnimation);

			currentAnimate = animate;
			if(animate==PlayerAnimate.attack) {
				currentAnimation.setRotation(0f);
			}
		}
	}

	@Override
	public void act(float delta) {
		// Actions such as the hit, attack and blink loops run in super.act before the controller
		// update below.
		super.act(delta);

		if (controllable) {
			jumpController.update(this, delta);
			
			if (jumpController.falling) {
				fallTimer += delta;
				if (fallTimer>.35f&&status == PlayerStatus.fall)
					setStatus(PlayerStatus.fall);
			} else if (jumpController.grounded && status == PlayerStatus.fall) {
				setStatus(PlayerStatus.run);
			}
		}

		// Emptied on every act after the controller update.
		touchingBodies.clear();

		if (!dead) {
			if(isColorFlashing() && currentAnimation != null) {
				// Picks one of six tints every frame, giving a flicker for as long as the flash
				// lasts.
				switch (RandomUtil.nextInt(6)) {
					case 0:
						currentAnimation.setColor(1, 0, 0, 1);
						break;
					case 1:
						currentAnimation.setColor(0, 1, 0, 1);
						break;
					case 2:
						currentAnimation.setColor(0, 0, 1, 1);
						break;
					case 3:
						currentAnimation.setColor(0, 1, 1, 1);
						break;
					case 4:
						currentAnimation.setColor(1, 1, 0, 1);
						break;
					case 5:
						currentAnimation.setColor(1, 1, 1, 1);
						break;
				}
			}

			// The timers below count down only while alive, so a dead player keeps its effects
			// until reset clears them.
			if(blinkTimer>0) {
				blinkTimer-=delta;
				if(blinkTimer<=0) {
					stopBlink();
				}
			}

			if(colorFlashTimer>0) {
				colorFlashTimer-=delta;
				if(colorFlashTimer<=0) {
					stopColorFlash();
				}
			}

			if(speedBoostTimer>0) {
				speedBoostTimer-=delta;
				if(speedBoostTimer<=0) {
					stopSpeedBoost();
				}
			}

			if(buffTimer>0) {
				buffTimer-=delta;
				if(buffTimer<=0) {
					hideBuff();
				}
			}
		}

		if(sparkEffect.getParent()==null && getY()<=70) {
			getParent().addActor(sparkEffect);
			sparkEffect.setPosition(getX()+getWidth()/2, 70, Align.center);
			sparkEffect.restart();
		}

		// Keeps falling below zero; spawnSmoke only checks whether it is still positive.
		smokeTimer-=delta;
	}

	/**
	 * Zero friction stops platforms from slowing the slide; bullet mode gives continuous collision
	 * for the fast body. resetMassData must follow setDensity for the new density to change the
	 * mass. The body never sleeps, and gravity is scaled by 1.5.
	 */
	@Override
	public void initBody() {
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		fixture.setFriction(0f);
		body.setBullet(true);
		fixture.setDensity(bodyDensity);
		body.resetMassData();
		body.setSleepingAllowed(false);
		body.setGravityScale(gravityScale);
	}

	@Override
	public String toString() {
		return "{Player}";
	}

	@Override
	public void destroyBody() {
		// The controller is reset along with the body so no jump state outlives it.
		super.destroyBody();

		jumpController.reset();
	}

	/**
	 * Defers enterPipe into an action added to this actor instead of running it at once.
	 */
	public void queueEnterPipe() {
		addAction(new ClickTarget() {
			@Override
			public void run() {
				enterPipe();
			}
		});
	}

	/**
	 * Ends any blink and starts a 6 s colour flash, during which obstacles shatter and monsters
	 * die on contact.
	 */
	public void eatMushroom() {
		stopBlink();
		colorFlashTimer = colorFlashDuration;
		EventLogger.playSound("mfx/mushroom_catch.mp3");
	}

	/**
	 * Any previous blink loop is removed first so two loops never run at once. The body is rebuilt
	 * through initBody and keeps its current velocity. repeat(-1) loops until stopBlink.
	 */
	public void startBlink(float time) {
		blinkTimer = 3f;

		removeAction(blinkAction);
		blinkAction = Actions.repeat(-1, Actions.sequence(
			Actions.visible(false), Actions.delay(0.1f),
			Actions.visible(true), Actions.delay(0.1f)
		));

		Vector2 velocity;
		if (body != null) {
			velocity = new Vector2(body.getLinearVelocity());
		} else {
			velocity = new Vector2();
		}

		initBody();
		body.setLinearVelocity(velocity);

		addAction(blinkAction);
	}

	/**
	 * Without blink, a downward move whose previous y was above the monster's top minus 1 px
	 * counts. Blinking also needs prevY strictly above the top and a horizontal overlap. Example:
	 * a monster at y 100 with height 40 has its top at 140, so prevY 139.5 counts when not
	 * blinking but not when blinking.
	 */
	public boolean isLandingOn(MonsterActor monster) {
		if (!monster.isStompable()) return false;

		boolean movingDown = getY()-prevY<0;
		if (isBlinking()) {
			if (prevY > monster.getY()+monster.getHeight() && movingDown &&
				( (getX()>monster.getX() && getX()<monster.getX()+monster.getWidth())
				|| (getX()<monster.getX() && getX()+getWidth()>monster.getX())
				)) {
				return true;
			}
		} else {
			if (prevY > monster.getY()+monster.getHeight() - 1f && movingDown) {
				return true;
			}
		}

		return false;
	}
	public float getPrevY() {
		return prevY;
	}

	@Override
	public boolean canCollideWith(CollidableActor actor) {
		switch(actor.getContactType()) {
			case StagePhysic:
			case StageAirLandPhysic:
			case Bonus:
				return true;
			// A living monster that is dying never collides; while blinking, the player passes
			// through monsters except when landing on them.
			case EnemyMonster:
				if(dead) return false;

				MonsterActor monster = (MonsterActor) actor;
				if(monster.isAlive()){
					if (monster.isDying()) return false;

					if (isBlinking() && !isLandingOn(monster)) return false;
				} else {
					return false;
				}
				break;
			case ActiveElem:
			case Obstacle:
				if(dead) return false;
				break;
			case Player:
			default:
				return false;
		}

		return true;
	}

	/**
	 * Visibility is restored because the loop may have stopped during its hidden step.
	 */
	private void stopBlink() {
		blinkTimer = 0f;
		removeAction(blinkAction);
		setVisible(true);
	}

	/**
	 * Every animation is reset to white, not just the current one, because the flash tints
	 * whichever animation was current at the time.
	 */
	private void stopColorFlash() {
		colorFlashTimer = 0f;
		for(int i = 0; i<animations.length; i++) {
			animations[i].setColor(Color.WHITE);
		}
	}

	public boolean isColorFlashing() {
		return colorFlashTimer>0;
	}

	private boolean isBlinking() {
		return blinkTimer>0;
	}

	/**
	 * Ignored while dead, blinking, colour flashing or attacking.
	 */
	public void enterPipe(){
		if(dead) return;

		if(isBlinking() || isColorFlashing()) return;

		if(status==PlayerStatus.attack) return;

		EventLogger.playSound("mfx/pipe_enter.mp3");

		// One life buys a 3 s blink. With no lives the player dies.
		if(GameState.lifeStock.getIntValue()>0) {
			GameState.lifeStock.decreaseValue(1f);

			startBlink(3f);
			jumpController.setFacingLeft(false);
		} else {
			die();
		}
	}

	/**
	 * dead is set first so setStatus and the controller callbacks ignore later calls. clearActions
	 * cancels any blink, hit or attack before the death offset is added, and the listener runs
	 * only after the offset completes.
	 */
	public void die() {
		dead = true;
		destroyBody();

		setOrigin(Align.center);
		setAnimate(PlayerAnimate.dead);
		clearActions();
		addAction(Actions.sequence(
			new OffsetAction(-10f, 50f, -getHeight()-30f),
			new ClickTarget() {
				@Override
				public void run() {
					if(deathListener!=null) {
						deathListener.call();
					}
				}
			}
		));
	}

	public enum PlayerStatus {
		run, jump, fall, stand, attack, hit;
	}

	public static enum PlayerAnimate {
		run, jumping, falling, attack, hit, stand, dead, animationCount;
	}

	/**
	 * Status is set to fall right before setStatus(run) so that a leftover attack status cannot
	 * block the switch to run.
	 */
	public void reset() {
		clearActions();

		dead = false;
		controllable = true;
		jumpController.reset();

		setVisible(true);
		setScale(1f);
		setRotation(0);

		resetMovement();
		recover();

		stopColorFlash();
		stopSpeedBoost();
		hideBuff();

		status = PlayerStatus.fall;
		setStatus(PlayerStatus.run);
	}

	/**
	 * Spawns at most one puff every 0.2 s, and only while running. It reuses the first free pool
	 * entry and grows the pool when none is free.
	 */
	public void spawnSmoke() {
		if(status!=PlayerStatus.run) return;

		if(smokeTimer>0) return;
		smokeTimer = smokeInterval;

		FrameAnimation smoke = null;
		for(int i = 0; i<smokePool.size; i++) {
			smoke = smokePool.get(i);
			if(smoke.getParent()==null) {
				break;
			} else {
				smoke = null;
			}
		}

		if(smoke==null) {
			smoke = UiHelper.createAnimation("gfx/pd/p%d.png", 1, 16);
			smoke.setSize(smoke.getWidth(), smoke.getHeight());
			smoke.setOrigin(Align.bottom);
			smokePool.add(smoke);
			System.out.println("SMOKEPOOL INCREASE SIZE TO:" + smokePool.size);
		}

		getParent().addActor(smoke);
		smoke.setPosition(getX(), getY()+8, Align.center);
		// Alpha is reset because a reused puff was left fully faded by its previous fadeOut.
		smoke.getColor().a = 1.0f;
		smoke.setScale(0f);

		// Grows from scale 0 to 1 in 0.15 s, fades for 0.3 s, then removes itself, which frees it
		// for the pool again.
		smoke.addAction(Actions.sequence(
			Actions.scaleTo(1.f, 1.f, 0.15f),
			Actions.fadeOut(0.3f),
			Actions.removeActor()
		));
	}

	@Override
	protected void init() {
		contactListeners.add(new ContactHandler(ContactType.StagePhysic) {
			@Override
			public void onPreSolve(CollidableActor actor, Contact contact, Manifold manifold) {
				// Smoke only when the player's y is at or above the platform's top, that is,
				// standing on it.
				if (getY()>=actor.getBounds().y+actor.getBounds().height) {
					spawnSmoke();
				}
			}
		});

		contactListeners.add(new ContactHandler(ContactType.StageAirLandPhysic) {
			@Override
			public void onBeginContact(CollidableActor actor, Contact contact) {
				if(jumpController.jumping) {
					if(!ignoredObjects.contains(actor, true)) {
						ignoredObjects.add(actor);
					}
				}
			}

			@Override
			public void onEndContact(CollidableActor actor) {
				ignoredObjects.removeValue(actor, true);
			}

			// Ignored platforms stay passable until onEndContact clears them. A unit-length normal
			// with y == 0 is a side contact and is disabled, so only top or bottom contacts block
			// the player.
			@Override
			public void onPreSolve(CollidableActor actor, Contact contact, Manifold manifold) {
				if(ignoredObjects.contains(actor, true)) {
					contact.setEnabled(false);
				} else if (manifold.getLocalNormal().len()==1.0f) {
					if(manifold.getLocalNormal().y==0) {
						contact.setEnabled(false);
					} else {
						spawnSmoke();
					}
				} else {
					spawnSmoke();
				}
			}
		});

		// Bonuses never block the body; collectible items are collected on first contact.
		contactListeners.add(new ContactHandler(ContactType.Bonus) {
			@Override
			public void onPreSolve(CollidableActor actor, Contact contact, Manifold manifold) {
				contact.setEnabled(false);
			}

			@Override
			public void onBeginContact(CollidableActor actor, Contact contact) {
				if (actor instanceof CollectItem) {
					((CollectItem)actor).collect();
					contact.setEnabled(false);
				}
			}
		});

		// An attack that hits an active element turns into a retreat.
		contactListeners.add(new ContactHandler(ContactType.ActiveElem) {
			@Override
			public void onBeginContact(CollidableActor actor, Contact contact) {
				if (isAttacking()) {
					startRetreat();
				}
			}
		});

		contactListeners.add(new ContactHandler(ContactType.Obstacle) {
			@Override
			public void onBeginContact(CollidableActor actor, Contact contact) {
				// A colour-flashing player shatters the obstacle and passes through it. An
				// attacking player retreats. Otherwise the contact stays solid.
				if (isColorFlashing()) {
					((BreakableBlock)actor).shatter();
					contact.setEnabled(false);
				} else
					if (isAttacking()) {
					startRetreat();
				}
			}
		});

		contactListeners.add(new ContactHandler(ContactType.EnemyMonster) {
			private Array<CollidableActor> bouncedMonsters = new Array<>();

			@Override
			public void onPreSolve(CollidableActor actor, Contact contact, Manifold manifold) {
				// Monster contacts never push the body; everything is decided in onBeginContact.
				contact.setEnabled(false);
			}

			@Override
			public void onBeginContact(CollidableActor actor, Contact contact) {
				MonsterActor monster = (MonsterActor) actor;
				if (monster.isDying() || monster.stunned) {
					contact.setEnabled(false);
					return;
				}

				// Checks run in this order: colour flash kills; an attack kills with the buff, or
				// else slides the monster and retreats; a stomp bounces; anything else lets the
				// monster hit the player.
				if (isColorFlashing()){
					monster.kill();
					holdVelocity();
				} else {
					if (isAttacking()) {
						if (buffTimer>0) {
							monster.kill();
						} else {
							monster.addAction(new MonsterRespawnAction(monster,100));
							monster.addAction(new MonsterSlideAction(monster));
							startRetreat();
						}
					} else {
						if (isLandingOn(monster)) {
							bounce(800f);
							// The finish action is added only to a monster with no running
							// actions, so it is never stacked.
							if (monster.getActions().size==0) {
								monster.addAction(new MonsterFinishAction(monster));
							}

							bouncedMonsters.add(actor);
						} else {
							monster.hitPlayer();
						}
					}
				}
			}
		});
	}

	/**
	 * Cancels the attack dash. Status is written as run so the attack lock cannot reject the
	 * switch, then set to fall so the fall animation shows until the land callback. Gravity and a
	 * zero velocity are restored when a body exists.
	 */
	public void resetMovement(){
		removeAction(attackAction);
		controllable = true;

		status = PlayerStatus.run;
		setStatus(PlayerStatus.fall);

		if(body!=null) {
			body.setGravityScale(gravityScale);
			body.setLinearVelocity(0, 0);
		}
	}

	/**
	 * Restores the base walk speed of 350 and the 0.06 s run frame time.
	 */
	private void stopSpeedBoost() {
		speedBoostTimer = 0f;
		jumpController.walkSpeed = 350f;
		animations[PlayerAnimate.run.ordinal()].setFrameDuration(frameDuration);
	}

	/**
	 * Walk speed 350 times 1.2 is 420, and the run frames shorten to 0.05 s so the legs keep pace.
	 */
	public void startSpeedBoost() {
		speedBoostTimer = speedBoostDuration;
		jumpController.walkSpeed = 350f * 1.2f;
		animations[PlayerAnimate.run.ordinal()].setFrameDuration(frameDuration/1.2f);
	}

	private void hideBuff() {
		buffTimer = 0f;
		buffIcon.setVisible(false);
	}

	public void showBuff() {
		buffTimer = buffDuration;
		buffIcon.setVisible(true);
	}

	/**
	 * Ignored while attacking; otherwise takeHit runs from an action on this actor.
	 */
	public void scheduleHit(final boolean queueEnter) {
		if(isAttacking()) return;

		addAction(new ClickTarget() {
			@Override
			public void run() {
				takeHit(queueEnter);
			}
		});
	}

	/**
	 * Only one hit action runs at a time, and a hit during an attack becomes a retreat. Otherwise
	 * control and gravity are removed and the body is pushed back 4 tiles in 0.2 s (20 tiles per
	 * second) before recover.
	 */
	public void takeHit(boolean queueEnterPipe) {
		if (getActions().contains(hitAction, true)) return;

		if(isAttacking()) {
			startRetreat();
		} else {
			EventLogger.playSound("mfx/eated.mp3");

			controllable = false;
			body.setLinearVelocity(0, 0);
			body.setGravityScale(0);

			setStatus(PlayerStatus.hit);

			hitAction = new Action() {

				private float timer = .2f;
				private float speed = GameSettings.tileWidth*4f / timer;
				@Override
				public boolean act(float delta) {
					if(timer>0) {
						body.setLinearVelocity(-UnitScale.toMeters(speed), 0);
						timer-=delta;
					} else {
						recover();
						return true;
					}
					return false;
				}
			};

			addAction(hitAction);

			if(queueEnterPipe){
				queueEnterPipe();
			}
		}
	}

	/**
	 * Costs one energy. It dashes 5 tiles forward in 0.2 s (25 tiles per second) with gravity off,
	 * then resetMovement ends the attack.
	 */
	public void snowmanAttack() {
		if (dead) return;
		if (getActions().contains(attackAction, true)) return;
		if(status == PlayerStatus.hit) return;

		//Record Position and play animation
		if(GameState.energyStock.getIntValue()>0) {
			GameState.energyStock.decreaseValue(1f);

			EventLogger.playSound("mfx/snowman.mp3");

			controllable = false;
			body.setGravityScale(0);
			setStatus(PlayerStatus.attack);
			retreatX = getX()+GameSettings.tileWidth;

			attackAction = new Action() {

				private float distance = GameSettings.tileWidth*5f;
				private float timer = .2f;
				private float speed = distance / timer;
				@Override
				public boolean act(float delta) {
					if(timer>0) {
						body.setLinearVelocity(UnitScale.toMeters(speed), 0);
						timer-=delta;
					} else {
						resetMovement();
						return true;
					}
					return false;
				}
			};

			addAction(attackAction);
		}
	}

	public void stand() {
		setStatus(PlayerStatus.stand);
	}

	public boolean isAttacking() {
		return status==PlayerStatus.attack;
	}

	/**
	 * Status is written as fall first so that setStatus(run) is not rejected if the status was
	 * attack.
	 */
	public void recover() {
		removeAction(hitAction);
		controllable = true;
		status = PlayerStatus.fall;
		setStatus(PlayerStatus.run);

		if(body!=null) {
			body.setLinearVelocity(0, 0);
			body.setGravityScale(gravityScale);
		}
	}

	/**
	 * Replaces the forward dash; status stays attack until the retreat's resetMovement ends it.
	 */
	public void startRetreat() {
		removeAction(attackAction);

		EventLogger.playSound("mfx/stone_block.mp3");

		// Travels back over getX() - retreatX in 0.2 s. Example: 2 tiles past retreatX gives a speed
		// of 10 tiles per second.
		attackAction = new Action() {

			private float distance = getX() - retreatX;
			private float timer = .2f;
			private float speed = distance / timer;
			@Override
			public boolean act(float delta) {
				if(timer>0) {
					body.setLinearVelocity(-UnitScale.toMeters(speed), 0);
					timer-=delta;
				} else {
					resetMovement();
					return true;
				}
				return false;
			}
		};

		addAction(attackAction);
	}

	/**
	 * Uses the same conditions snowmanAttack checks before starting a dash.
	 */
	public boolean canSnowmanAttack() {
		return !dead && !getActions().contains(attackAction, true) && status!=PlayerStatus.hit
			&& GameState.energyStock.getIntValue()>0;
	}
}
