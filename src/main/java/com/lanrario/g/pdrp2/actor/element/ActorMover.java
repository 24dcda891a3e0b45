/*
 * Drives a physics actor's walking and jumping from input flags, once per frame through update.
 * update measures how far the body moved vertically since the previous call and steps a small
 * state machine of grounded, jumping and falling. It then writes the resulting velocity back to
 * the Box2D body. jump, applyJump and beginFall switch states and fire the optional callbacks; the
 * movement setters only flip direction flags that the next update reads.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.evvebex.callbacks.Callback;
import com.lanrario.g.pdrp2.map.UnitScale;

public final class ActorMover {
	boolean movingLeft;
	boolean movingRight;
	boolean jumping;
	boolean jumpStarted;
	boolean falling;
	boolean grounded = true;

	boolean enabled = true;
	Callback fallCallback, landCallback;
	private float velocityX, velocityY;

	private Callback jumpCallback;
	private PhysicActor actor;
	
	int maxJumps = 1;

	int jumpsUsed = 0;
	float walkSpeed = 400;
	float jumpSpeed = 800;

	private float elapsed = 0;
	private boolean locked = false;

	/**
	 * Body Y in meters from the previous update, used to compute rise; it starts at 0, so the
	 * first rise is measured from the origin.
	 */
	private float lastY;

	public final void setJumpCallback(Callback jumpCallback) {
		this.jumpCallback = jumpCallback;
	}

	public final void setFallCallback(Callback fallCallback) {
		this.fallCallback = fallCallback;
	}

	public final void update(PhysicActor actor, float delta) {
		if (!enabled) {
			return;
		} else {
			this.actor = actor;
		}
		if (this.actor == null || this.actor.getBody() == null) {
			return;
		}
		 // rise is the vertical change since the last update in whole pixels; the int cast
		 // truncates, so a climb of less than one pixel counts as 0, not rising.
		 int rise = (int)
								 UnitScale.toPixels(this.actor.getBodyY() - lastY);
		this.actor.body.setAwake(true);
		velocityX = UnitScale.toPixels(this.actor.getBody().getLinearVelocity().x);
		velocityY = UnitScale.toPixels(this.actor.getBody().getLinearVelocity().y);

		velocityX = 0;
		if (movingLeft && !movingRight) {
			velocityX += -walkSpeed;

		} else if (movingRight && !movingLeft) {
			velocityX += walkSpeed;

		} else if (grounded) {
			velocityX = 0;
		}

		// While jumping, the first update after applyJump sets the launch speed; later updates
		// switch to falling once the body stops climbing (rise <= 0).
		if (jumping) {
			if (!jumpStarted) {

				velocityY = jumpSpeed;
				jumpStarted = true;

			} else {
				if (rise <= 0) {
					beginFall();
				}
			}
		} else if (falling) {
			// Landing needs the ground sensor to report contact; it clears the air states and
			// resets jumpsUsed, so later updates take the grounded branch and landCallback fires
			// once per landing.
			if (this.actor.isOnGround()) {
				if (!grounded) {
					grounded = true;
					falling = false;
					jumping = false;

					jumpsUsed = 0;
					if (landCallback != null) {
						landCallback.call();
					}
				}
			} else {
				if (rise > 0) {
					jump();
				}
			}

		} else if (grounded) {
			// On losing ground contact, a body that is still rising is treated as jumping,
			// otherwise as falling.
			if (!this.actor.isOnGround()) {
				if (rise > 0) {
					jump();
				} else {
					beginFall();
				}
			}
			
		} else {
			System.out.println("MOVE STATUS ERROR!!.");

		}
		lastY = this.actor.getBodyY();
		// Velocity is written only while airborne or when the horizontal speed differs, so a
		// grounded body with unchanged speed keeps its physics velocity.
		if (velocityX != this.actor.body.getLinearVelocity().x || !grounded) {
			this.actor.body.setLinearVelocity(UnitScale.toMeters(velocityX), UnitScale.toMeters(velocityY));
		}
	}

	/**
	 * The falling guard makes fallCallback fire once per fall.
	 */
	private void beginFall() {
		if (!falling) {
			grounded = false;
			jumping = false;
			falling = true;
			if (fallCallback != null) {
				fallCallback.call();
			}
		}

	}

	/**
	 * Sets jumpStarted, so update does not apply jumpSpeed; the body keeps whatever upward motion
	 * it already has.
	 */
	public final void jump() {

		jumping = true;
		jumpStarted = true;
		falling = false;
		grounded = false;

		if (jumpCallback != null) {
			jumpCallback.call();
		}

	}

	public final void applyJump() {
		// Like jump, but jumpStarted is cleared, so the next update launches the body with jumpSpeed.
		jump();
		jumpStarted = false;
	}

	/**
	 * A monster starts walking left, its default facing.
	 */
	public final void setMoving(boolean moving) {
		movingLeft = moving;
		movingRight = false;
	}

	public final boolean isMoving() {
		return movingLeft || movingRight;
	}

	public final void setFacingLeft(boolean left) {
		movingLeft = left;
		movingRight = !left;
	}

	public final void moveRight(boolean moving) {

		movingRight = moving;

	}

	public final boolean isFalling() {
		return falling;
	}

	public final boolean isGrounded() {
		return grounded;
	}

	public final float getSpeed() {
		return walkSpeed;
	}

	public final void setSpeed(float speed) {
		walkSpeed = speed;
	}

	public final void reset() {
		movingLeft = false;
		movingRight = false;
		falling = false;
		jumping = false;
		grounded = true;
		jumpsUsed = 0;

	}

}
