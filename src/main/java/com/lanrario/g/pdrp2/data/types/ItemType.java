/*
 * Fixed table of saved item kinds, with ids 1 to 7 in declaration order, each with an icon path. A
 * count and its level share one icon but keep separate ids.
 */
package com.lanrario.g.pdrp2.data.types;

/**
 * Saved items. The id keys the item's Data in SaveManager; coins are id 1.
 */
public enum ItemType {
	Coin(1, "gfx/coin/b1.png"),
	LifeItemCount(2, "dialog/shengmin1.png"),
	PowerItemCount(3, "dialog/nengliang1.png"),
	TimeItemCount(4, "dialog/shijian.png"),
	LifeItemLevel(5, "dialog/shengmin1.png"),
	PowerItemLevel(6, "dialog/nengliang1.png"),
	TimeItemLevel(7, "dialog/shijian.png");

	private int itemId;
	private String iconPath;

	ItemType(int itemId, String iconPath) {
		this.itemId = itemId;
		this.iconPath = iconPath;
	}

	public int getItemId() {
		return itemId;
	}

	public String getIconPath() {
		return iconPath;
	}
}
