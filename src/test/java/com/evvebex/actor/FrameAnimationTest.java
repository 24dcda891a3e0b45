/*
 * Tests FrameAnimation with frames a, b and c at 0.1 s each by capturing which region each draw
 * hands the batch. It covers a single pass, looping, reverse order, the completion callback and
 * auto-removal.
 */
package com.evvebex.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class FrameAnimationTest {
	private final TextureRegion a = new TextureRegion(), b = new TextureRegion(), c = new TextureRegion();
	private final Batch batch = mock(Batch.class);
	private final FrameAnimation anim = new FrameAnimation();
	private int completed;

	@Before
	public void setUp() {
		anim.setFrames(Arrays.asList(a, b, c), 0.1f);
		anim.setOnComplete(x -> completed++);
	}

	/**
	 * Clears earlier calls, draws once and captures the region from the ten-float draw overload;
	 * verify fails unless that overload ran exactly once.
	 */
	private TextureRegion shown() {
		clearInvocations(batch);
		anim.draw(batch, 1);
		ArgumentCaptor<TextureRegion> region = ArgumentCaptor.forClass(TextureRegion.class);
		verify(batch).draw(region.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				anyFloat(), anyFloat(), anyFloat());
		return region.getValue();
	}

	@Test
	public void onceThroughThenStopsCompletesAndLeaves() {
		Group parent = new Group();
		parent.addActor(anim);
		anim.setAutoRemove(true);
		// Acting before play does not advance: a is still shown after 0.5 s.
		anim.act(0.5f);
		assertSame(a, shown());
		anim.play();
		// 0.15 s is past one frame, so b is shown; 0.1 s more reaches c at 0.25 s.
		anim.act(0.15f);
		assertSame(b, shown());
		anim.act(0.1f);
		assertSame(c, shown());
		assertEquals(0, completed);
		// At 0.35 s the one pass is over: c stays, playing stops, completion fires once and
		// auto-remove detaches the actor.
		anim.act(0.1f);
		assertSame(c, shown());
		assertFalse(anim.isPlaying());
		assertEquals(1, completed);
		assertNull(anim.getParent());
	}

	@Test
	public void loopingWrapsWithoutCompleting() {
		anim.setLooping(true);
		anim.setAutoRemove(true);
		new Group().addActor(anim);
		anim.play();
		// 0.35 s wraps the 0.3 s loop back to a, so there is no completion and no removal.
		anim.act(0.25f);
		anim.act(0.1f);
		assertSame(a, shown());
		assertTrue(anim.isPlaying());
		assertEquals(0, completed);
		assertTrue(anim.hasParent());
	}

	@Test
	public void reversedRunsLastFrameFirst() {
		anim.setReversed(true);
		anim.play();
		// Reversed, the first 0.05 s shows c and 0.15 s shows b.
		anim.act(0.05f);
		assertSame(c, shown());
		anim.act(0.1f);
		assertSame(b, shown());
	}
}
