package com.evvebex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.evvebex.popups.Popup;
import com.evvebex.popups.PopupStack;
import com.lanrario.g.pdrp2.GdxTest;

public class StageManagerTest {
	static class Layer extends PopupStack {
		int built, asked;
		boolean closable, disposed;

		public void onAllClosed() {
			built++;
		}

		protected boolean canCloseSelf() {
			asked++;
			return closable;
		}

		public void dispose() {
			super.dispose();
			disposed = true;
		}
	}

	private final Layer layer = new Layer();

	@Before
	public void setUp() {
		GdxTest.startGame();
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

	@Test
	public void backKeyAsksCurrentScreen() {
		Popup popup = new Popup() {
			protected void onShown() {
			}

			protected void onHidden() {
			}
		};
		layer.addActor(popup);
		popup.present();
		GdxTest.key(Input.Keys.BACK);
		assertFalse(popup.isVisible());
		assertEquals(0, layer.asked);
		GdxTest.key(Input.Keys.ESCAPE);
		assertEquals(1, layer.asked);
		assertFalse(GdxTest.exited);
		layer.closable = true;
		GdxTest.key(Input.Keys.BACK);
		assertTrue(GdxTest.exited);
	}
}
