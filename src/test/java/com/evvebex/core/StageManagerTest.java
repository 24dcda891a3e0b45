/*
 * Uses a PopupStack subclass that counts onAllClosed calls and records disposal. It checks that
 * setScreen makes the new screen current, calls it once, places it below the top layer, and
 * detaches and disposes the old one.
 */
package com.evvebex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.evvebex.popups.PopupStack;
import com.lanrario.g.pdrp2.GdxTest;

public class StageManagerTest {
	static class Layer extends PopupStack {
		int built;
		boolean disposed;

		public void onAllClosed() {
			built++;
		}

		public void dispose() {
			// Keeps the base disposal, then records that it ran.
			super.dispose();
			disposed = true;
		}
	}

	private final Layer layer = new Layer();

	@Before
	public void setUp() {
		GdxTest.startGame();
		// The started game shows HomeScreen; this swap makes the layer current before each test.
		StageManager.setScreen(layer);
	}

	@Test
	public void newScreenIsBuiltBelowTopLayerAndOldOneLeaves() {
		assertSame(layer, StageManager.getCurrent());
		assertEquals(1, layer.built);
		Group top = StageManager.getTopLayer();
		Layer next = new Layer();
		StageManager.setScreen(next);
		assertSame(next, StageManager.getCurrent());
		assertEquals(1, next.built);
		assertTrue(next.getZIndex() < top.getZIndex());
		assertNull(layer.getParent());
		assertTrue(layer.disposed);
	}
}
