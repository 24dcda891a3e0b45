package com.lanrario.g.pdrp2.level;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;

public class StartTest {
	@Test
	public void gameOpensLoadingThenHome() {
		HomeScreen home = GdxTest.startGame();
		assertNotNull(home);
		assertTrue(StageManager.getCurrent() instanceof HomeScreen);
	}
}
