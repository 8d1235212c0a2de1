/*
 * Plays part of a game in one GameDriver, pauses it, then starts a second driver and checks that
 * the board, score, clock and settings come back. The second driver reads what the pause wrote, so
 * the order matters: change state, pause, then start the new driver.
 */
package com.welneria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welneria.AppSettings.WordSearchDifficulty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennerel.AppSettingsManager;
import zennerel.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void aGameInProgressAndTheSettingsSurviveARestart() {
		GameDriver first = new GameDriver();
		first.settle();
		// A first launch starts from the defaults, on the main menu.
		assertTrue(AppSettingsManager.saladSettings.SFXEnabled);
		assertNull(AppSettingsManager.saladSettings.PlayerName);
		// The player id is kept to show that the second launch reuses it.
		String id = AppSettingsManager.saladSettings.PlayerId;
		assertNotNull(id);
		assertTrue(first.game.getComponent("mainMenu").isEnabled());

		GameModelXNA model = (GameModelXNA)first.game.getComponent("gameModel");
		model.NewGame(GameModel.CategoryList.get(3), WordSearchDifficulty.Easy, false);
		first.game.startTransition("gameModel");
		first.settle();
		Word w = model.WordList.get(1);
		model.SelectedAnswer(w.x0, w.y0, w.x1, w.y1);
		AppSettingsManager.saladSettings.PlayerName = "Ann";
		AppSettingsManager.saladSettings.SFXEnabled = false;
		AppSettingsManager.appSettings.GamesPlayed = 3;
		// Pausing writes the game and settings before the second driver starts.
		first.game.pause();

		GameDriver second = new GameDriver();
		second.settle();
		GameModelXNA restored = (GameModelXNA)second.game.getComponent("gameModel");
		// The restored game is enabled yet paused, with the main menu hidden.
		assertTrue(restored.isEnabled());
		assertFalse(second.game.getComponent("mainMenu").isVisible());
		assertEquals(model.Category.Name, restored.Category.Name);
		for (int i = 0; i < GameModel.N; i++)
			assertArrayEquals(model.Grid[i], restored.Grid[i]);
		assertTrue(restored.WordList.get(1).selected);
		assertFalse(restored.WordList.get(0).selected);
		assertEquals(model.basescore, restored.basescore);
		// The clock may drift by up to 2e6 ticks between save and restore.
		assertEquals(model.totalTime.Ticks, restored.totalTime.Ticks, 2e6);
		assertTrue(restored.GamePaused);
		assertTrue(restored.GameInProgress);
		assertEquals("Ann", AppSettingsManager.saladSettings.PlayerName);
		assertFalse(AppSettingsManager.saladSettings.SFXEnabled);
		assertEquals(id, AppSettingsManager.saladSettings.PlayerId);
		assertEquals(3, AppSettingsManager.appSettings.GamesPlayed);
		// WordsFound is 1 from the single SelectedAnswer call before the pause.
		assertEquals(1, AppSettingsManager.appSettings.WordsFound);
	}
}
