/*
 * A scene2d action that keeps one PowerUpDialog row in step with the saved level of one item type.
 * Each frame it compares the saved level with the last one it drew. On a change it rebuilds the
 * label from the dialog's levelLabels and levelBonuses at index, and it shows or hides the level
 * bars.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.SaveManager;

final class PowerUpAction extends Action
{
	private PowerUpDialog dialog;
	private int index;
	private Label levelLabel;
	private Image[] levelBars;
	private int lastLevel = 0;
	private ItemType itemType;
	
	PowerUpAction(PowerUpDialog dialog, ItemType itemType, Label levelLabel, int index, Image[] levelBars)
	{
		this.dialog = dialog;
		this.itemType = itemType;
		this.levelLabel = levelLabel;
		this.index = index;
		this.levelBars = levelBars;
	}	
	
	@Override
	public boolean act(float delta)
	{
		// lastLevel starts at 0, so a saved level of 0 draws nothing on the first frame. The
		// dialog has already set up the label and bars for that case.
		if(lastLevel != SaveManager.getItemData(itemType).getIntValue()){
			lastLevel = SaveManager.getItemData(itemType).getIntValue();
			
			levelLabel.setText(UiHelper.format(dialog.levelLabels[index],
					new Object[]{Integer.valueOf(lastLevel + dialog.levelBonuses[index])}));
			levelLabel.setFontScale(50f / levelLabel.getHeight());
			
			for(int k = 0; k < levelBars.length; k++) {
				// Bars below the level are shown. At level 2, bars 0 and 1 are visible and bars 2
				// and 3 are hidden.
				if(k < lastLevel) {
					levelBars[k].setVisible(true);
				}
				else {
					levelBars[k].setVisible(false);
				}
			}
		}
		// Returning false means the action never finishes, so it polls for as long as the label
		// has it.
		return false;
	}
	
};
