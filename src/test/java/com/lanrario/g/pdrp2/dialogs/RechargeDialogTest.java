/*
 * Opens RechargeDialog directly, takes the second child of its scroll pane's content as a pack,
 * and clicks that pack's button. With the ad provider set paid, 3500 coins are credited and are
 * still there after reloading the save.
 */
package com.lanrario.g.pdrp2.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.evvebex.listeners.ButtonClickListener;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.state.SaveManager;

public class RechargeDialogTest {
	@Test
	public void paidPackPaysCoinsAndSavesThem() {
		GdxTest.startGame();
		RechargeDialog dialog = RechargeDialog.open();
		Group pack = (Group) ((Group) GdxTest.find(dialog, ScrollPane.class).getActor()).getChild(1);
		Actor buy = null;
		for (Actor child : pack.getChildren()) {
			// The button is the child whose first listener is a ButtonClickListener; if several
			// match, the last one is used.
			if (child.getListeners().size > 0 && child.getListeners().first() instanceof ButtonClickListener) {
				buy = child;
			}
		}
		GdxTest.ads.setPaid(true);
		GdxTest.click(buy);
		assertEquals(3500, SaveManager.getCoinData().getIntValue());
		GdxTest.resetSave();
		// After the reset, the save is loaded first, so the value read comes from storage.
		SaveManager.getGameData();
		assertEquals(3500, SaveManager.getCoinData().getIntValue());
	}
}
