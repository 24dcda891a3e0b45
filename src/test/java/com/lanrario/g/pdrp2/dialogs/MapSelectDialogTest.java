/*
 * Drives the menus opened from the home screen's start image: the map pager, the level pages, the
 * video reward, the shop, upgrades, the coin bar and recharge packs. Before each test, a game is
 * started and MapSelectDialog is opened through open(HomeScreen). Deeper dialogs are reached by
 * clicking images looked up by texture path, and shown() finds a visible dialog anywhere on the
 * stage. Coin and item checks read SaveManager, often before and after GdxTest.resetSave, so a
 * value must survive the save and not just sit in memory. press() scrolls a list row into the
 * pane's visible area before clicking its button.
 */
package com.lanrario.g.pdrp2.dialogs;

import static com.lanrario.g.pdrp2.level.StartTest.image;
import static com.lanrario.g.pdrp2.level.StartTest.images;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.DesktopAdProvider;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.ui.CoinBar;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.level.StartTest;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

/** The menus reached from the home screen's start button. */
public class MapSelectDialogTest {
	/**
	 * Texture shared by the purchase buttons of the shop, upgrade and recharge lists; tests pick a
	 * button by its index among these images.
	 */
	static final String BUY = "dialog/goumai-daanniu.png";
	HomeScreen home;
	MapSelectDialog map;

	@Before
	public void openMapSelect() {
		// Every test starts on a fresh game with the map select open.
		open(GdxTest.startGame());
	}

	/**
	 * Also used after StartTest.restart(), to reopen the dialog on the new home screen and repoint
	 * home and map at it.
	 */
	void open(HomeScreen home) {
		this.home = home;
		GdxTest.click(image(home, "dialog/kaishi-anniu.png"));
		map = GdxTest.find(home, MapSelectDialog.class);
		assertTrue(map.isVisible());
	}

	static <T extends Actor> T shown(Class<T> type) {
		// Searches the whole stage, because dialogs such as RechargeDialog are looked up outside
		// the map dialog; the test fails if the dialog is missing or hidden.
		T dialog = GdxTest.find(StageManager.getStage(), type);
		assertTrue(dialog != null && dialog.isVisible());
		return dialog;
	}

	/** The coins as saved, loading the save first as the game does. */
	static int coins() {
		SaveManager.getGameData();
		return SaveManager.getCoinData().getIntValue();
	}

	/** Scrolls the button's row into its list, as a player drags it, then clicks the button. */
	static void press(Image button) {
		// Relies on the layout button, then row, then row container, then ScrollPane; a different
		// nesting makes this cast fail.
		ScrollPane pane = (ScrollPane) button.getParent().getParent().getParent();
		// A width of 1 is enough because only the vertical position matters; updateVisualScroll
		// applies the scroll at once, and the frame lets the layout settle before the click.
		pane.scrollTo(0, button.getParent().getY(), 1, button.getParent().getHeight());
		pane.updateVisualScroll();
		GdxTest.frames(1);
		GdxTest.click(button);
	}

	/**
	 * The arrow is index 0 or 1 among the two page-arrow images; 30 frames let the page change
	 * finish before the page is read.
	 */
	void page(int arrow, int times) {
		for (int i = 0; i < times; i++) {
			GdxTest.click(images(map, "dialog/fanye.png").get(arrow));
		}
		GdxTest.frames(30);
	}

	/** Opens the shown map page's levels. */
	LevelSelectDialog levels() {
		// The image of page p is zjmb(p+1).png; the returned dialog is the one at
		// GameState.mapIndex, which the click is expected to set.
		GdxTest.click(image(map.pager, "xpic/zjmb" + (map.pager.getPage() + 1) + ".png"));
		return map.levelPages[GameState.mapIndex];
	}

	/**
	 * Only unlocked cells use this image, and their user objects are level numbers, so the result
	 * lists the levels that can be entered on the shown page.
	 */
	static List<Object> open(LevelSelectDialog levels) {
		List<Object> open = new ArrayList<Object>();
		for (Image cell : images(levels, "dialog/guanka-di.png")) {
			open.add(cell.getUserObject());
		}
		return open;
	}

	@Test
	public void mapPagerStaysInItsPagesAndClosesByButtonAndBack() {
		// On page 0, arrow 0 stays on 0, and three presses of arrow 1 stop at 2, the last page.
		page(0, 1);
		assertEquals(0, map.pager.getPage());
		page(1, 3);
		assertEquals(2, map.pager.getPage());
		assertNotNull(GdxTest.find(map.pager, Label.class));
		assertEquals("COMMING SOON", GdxTest.find(map.pager, Label.class).getText().toString());
		// The third page only shows its label, and clicking it opens neither level page.
		GdxTest.click(image(map.pager, "xpic/zjmb3.png"));
		assertFalse(map.levelPages[0].isVisible() || map.levelPages[1].isVisible());
		page(0, 2);
		assertTrue(levels().isVisible());
		// Escape closes the innermost dialog first: the level page, then the map dialog, and never
		// exits the game.
		GdxTest.key(Input.Keys.ESCAPE);
		assertFalse(map.levelPages[0].isVisible());
		assertTrue(map.isVisible());
		GdxTest.key(Input.Keys.ESCAPE);
		assertFalse(map.isVisible());
		assertFalse(GdxTest.exited);
		open(home);
		GdxTest.click(image(map, "dialog/guanbi.png"));
		assertFalse(map.isVisible());
	}

	@Test
	public void videoButtonGrantsHundredCoinsOnceAndSaves() {
		Image video = image(map, "dialog/guanggao.png");
		// The first click grants 100 coins and hides the image; the second click on the hidden
		// image must not add more, and 100 is still there after reloading.
		GdxTest.click(video);
		assertEquals(100, coins());
		assertFalse(video.isVisible());
		GdxTest.click(video);
		GdxTest.resetSave();
		assertEquals(100, coins());
	}

	@Test
	public void levelOneOpensTheRestWaitForAStarAndClickEntersLevel() {
		LevelSelectDialog levels = levels();
		// With an empty save only level 1 is open, and the other 9 cells on the page are locked;
		// clicking one keeps the home screen current.
		assertEquals(Arrays.asList(1), open(levels));
		assertEquals(9, images(levels, "dialog/weijiesuo.png").size());
		GdxTest.click(images(levels, "dialog/weijiesuo.png").get(0));
		assertSame(home, StageManager.getCurrent());
		// intById maps a level to its stars; with 3 stars on level 1 and 1 on level 2, levels 1 to
		// 3 open and 3 + 1 = 4 small star images show.
		SaveManager.getGameData().intById.put(1, 3);
		SaveManager.getGameData().intById.put(2, 1);
		levels.refreshLevels();
		assertEquals(Arrays.asList(1, 2, 3), open(levels));
		assertEquals(4, images(levels, "dialog/xingxing-xiao.png").size());
		// Arrow 0 shows a page of ten locked levels; arrow 1 brings back the page whose single
		// unlocked cell enters level 1.
		GdxTest.click(images(levels, "dialog/fanye.png").get(0));
		assertEquals(0, open(levels).size());
		assertEquals(10, images(levels, "dialog/weijiesuo.png").size());
		GdxTest.click(images(levels, "dialog/fanye.png").get(1));
		GdxTest.click(image(levels, "dialog/guanka-di.png"));
		assertTrue(StageManager.getCurrent() instanceof LevelLayer);
		assertEquals(1, GameState.currentLevel);
	}

	@Test
	public void secondMapHoldsLevelsTwentyOneToFortyOnItsOwnBackgrounds() {
		// One star on each of levels 1 to 39 unlocks level 40; the save and restart rebuild the
		// dialogs from stored data.
		for (int level = 1; level < 40; level++) {
			SaveManager.getGameData().intById.put(level, 1);
		}
		SaveManager.save();
		open(StartTest.restart());
		page(1, 1);
		LevelSelectDialog levels = levels();
		// The second map's pages start at level 21, ten levels per page.
		assertEquals(Arrays.asList(21, 22, 23, 24, 25, 26, 27, 28, 29, 30), open(levels));
		GdxTest.click(images(levels, "dialog/fanye.png").get(1));
		assertEquals(Arrays.asList(31, 32, 33, 34, 35, 36, 37, 38, 39, 40), open(levels));
		// Index 9 on that page is level 40; the level uses map 2's background and none of map 1's.
		GdxTest.click(images(levels, "dialog/guanka-di.png").get(9));
		LevelLayer level = (LevelLayer) StageManager.getCurrent();
		assertEquals(40, GameState.currentLevel);
		assertEquals(2, images(level, "xpic/gamebg-2-1.png").size());
		assertEquals(0, images(level, "xpic/gamebg-1-1.png").size());
	}

	@Test
	public void shopBuysAnItemForItsCoins() {
		SaveManager.getCoinData().setValue(1000);
		GdxTest.click(image(map, "dialog/shangdian.png"));
		press(images(shown(PropsDialog.class), BUY).get(1));
		// The item at index 1 costs 300, so 1000 becomes 700, and one PowerItemCount is stored.
		assertEquals(700, coins());
		GdxTest.resetSave();
		assertEquals(700, coins());
		assertEquals(1, SaveManager.getItemData(ItemType.PowerItemCount).getIntValue());
	}

	@Test
	public void shopWithTooFewCoinsOpensRecharge() {
		SaveManager.getCoinData().setValue(199);
		GdxTest.click(image(map, "dialog/shangdian.png"));
		// 199 coins are too few for item 0: recharge opens, and neither coins nor items change.
		press(images(shown(PropsDialog.class), BUY).get(0));
		shown(RechargeDialog.class);
		assertEquals(199, coins());
		assertEquals(0, SaveManager.getItemData(ItemType.LifeItemCount).getIntValue());
	}

	@Test
	public void upgradeCostsThatLevelsPrice() {
		SaveManager.getCoinData().setValue(3000);
		GdxTest.click(image(map, "dialog/shengji-icon.png"));
		Image power = images(shown(PowerUpDialog.class), BUY).get(1);
		press(power);
		// The prices rise with each level: 3000 - 500 = 2500, then 2500 - 2000 = 500, which
		// reaches level 2; a third try cannot be paid from 500 and only opens recharge.
		assertEquals(2500, coins());
		press(power);
		assertEquals(500, coins());
		assertEquals(2, SaveManager.getItemData(ItemType.PowerItemLevel).getIntValue());
		press(power);
		shown(RechargeDialog.class);
		assertEquals(500, coins());
		assertEquals(2, SaveManager.getItemData(ItemType.PowerItemLevel).getIntValue());
	}

	@Test
	public void upgradeStopsAtTopLevel() {
		SaveManager.getCoinData().setValue(40000);
		// Time level 3 to 4 costs 40000 - 22000 = 18000; at level 4 its button is removed, and
		// after a restart only 2 buy buttons remain.
		SaveManager.getItemData(ItemType.TimeItemLevel).setValue(3);
		GdxTest.click(image(map, "dialog/shengji-icon.png"));
		PowerUpDialog dialog = shown(PowerUpDialog.class);
		Image time = images(dialog, BUY).get(2);
		press(time);
		assertEquals(22000, coins());
		assertEquals(4, SaveManager.getItemData(ItemType.TimeItemLevel).getIntValue());
		assertNull(time.getParent());
		SaveManager.save();
		open(StartTest.restart());
		GdxTest.click(image(map, "dialog/shengji-icon.png"));
		assertEquals(2, images(shown(PowerUpDialog.class), BUY).size());
	}

	@Test
	public void coinBarFollowsCoinsAndRechargePacksGoThroughBilling() {
		CoinBar bar = GdxTest.find(map, CoinBar.class);
		SaveManager.getCoinData().setValue(1234);
		GdxTest.frames(1);
		// The label shows the new coin value one frame after the saved value changes.
		assertEquals("1234", GdxTest.find(bar, Label.class).getText().toString());
		// Spying on the shared provider lets the test verify the billing call each pack makes.
		DesktopAdProvider billing = spy(GdxTest.ads);
		AdManager.setAdProvider(billing);
		GdxTest.click(image(bar, "dialog/goumai-anniu.png"));
		RechargeDialog recharge = shown(RechargeDialog.class);
		// The recharge dialog itself has no coin-bar button.
		assertEquals(0, images(recharge, "dialog/goumai-anniu.png").size());
		List<Image> packs = images(recharge, BUY);
		for (int i = 0; i < 4; i++) {
			press(packs.get(i));
			// Pack i sends the code "1" to "4" in list order.
			verify(billing).queryString(eq(String.valueOf(i + 1)), any());
		}
		// With the provider not set paid, no coins are added.
		assertEquals(1234, coins());
	}
}
