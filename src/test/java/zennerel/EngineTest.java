/*
 * Exercises the engine under the game: asset loading and the first transition, button hit tests,
 * child overlays that take input and the back key, the touch panel's per-poll states, and TimeSpan
 * arithmetic and formatting. Each test gets a fresh GameDriver; most settle first so the main menu
 * is active, while the loading test runs frames by hand to see the transition midway.
 */
package zennerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.welneria.GameModel;
import com.welneria.achievements.ShortestTimeStatistic;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennerel.base.TimeSpan;
import zennerel.base.TouchCollection;
import zennerel.base.TouchLocationState;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private GameDriver driver;
	private SaladGame game;

	@Before
	public void setUp() {
		driver = new GameDriver();
		game = driver.game;
	}

	@Test
	public void loadingRunsTheExecuteEntriesThenTheTransitionEndsOnTheMainMenu() {
		// A single 16 ms frame runs every load step: assets reach 100% and the categories are
		// loaded.
		driver.frame(16);
		assertEquals(100, AssetHelper.percentLoaded());
		assertTrue(AssetHelper.loaded());
		assertFalse(GameModel.CategoryList.isEmpty());
		// Mid-transition the menu shows, coming up from below, but takes no input yet.
		driver.frame(100);
		SaladGameComponent menu = game.getComponent("mainMenu");
		assertTrue(menu.isVisible());
		assertFalse(menu.isEnabled());
		assertTrue(menu.getTransitionOffset().y > 0);
		assertTrue(game.getComponent("loadingScreen").getTransitionOffset().y < 0);

		// Once settled, the menu takes input at its resting place and the loading screen is hidden
		// and disabled.
		driver.settle();
		assertTrue(menu.isEnabled());
		assertEquals(0f, menu.getTransitionOffset().y, 0f);
		assertEquals(1f, menu.getTransitionValue(), 0f);
		assertFalse(game.getComponent("loadingScreen").isVisible());
		assertFalse(game.getComponent("loadingScreen").isEnabled());
	}

	@Test
	public void aButtonFiresOnReleaseInsideOnly() {
		driver.settle();
		SaladGameComponent menu = game.getComponent("mainMenu");
		boolean sfx = AppSettingsManager.saladSettings.SFXEnabled;

		// Pressed on the sound button, moved off, released: nothing.
		driver.touch(MotionEvent.ACTION_DOWN, 556, 980);
		driver.touch(MotionEvent.ACTION_MOVE, 300, 700);
		driver.touch(MotionEvent.ACTION_UP, 300, 700);
		assertEquals(sfx, AppSettingsManager.saladSettings.SFXEnabled);

		// Released on it: the sound switches.
		driver.touch(MotionEvent.ACTION_DOWN, 556, 980);
		// This small move stays within the button.
		driver.touch(MotionEvent.ACTION_MOVE, 560, 985);
		driver.touch(MotionEvent.ACTION_UP, 560, 985);
		assertEquals(!sfx, AppSettingsManager.saladSettings.SFXEnabled);
	}

	@Test
	public void aChildTakesTheFrameAndBackPopsIt() throws Exception {
		driver.settle();
		GameModel model = (GameModel)game.getComponent("gameModel");
		model.GameInProgress = true;
		SaladGameComponent menu = game.getComponent("mainMenu");
		// With a game in progress, button 0 opens the confirmNewGame child, read by reflection,
		// starting at transition 0.
		menu.buttonSelected(0);
		Field f = menu.getClass().getDeclaredField("confirmNewGame");
		f.setAccessible(true);
		SaladGameComponent confirm = (SaladGameComponent)f.get(menu);
		assertTrue(confirm.isVisible());
		assertTrue(confirm.isEnabled());
		assertEquals(0f, confirm.getTransitionValue(), 0f);

		// While it shows, a tap on the menu's High Scores button does nothing.
		driver.touch(MotionEvent.ACTION_DOWN, 300, 390);
		driver.touch(MotionEvent.ACTION_UP, 300, 390);
		assertFalse(game.isTransitioning);
		assertTrue(confirm.getTransitionValue() > 0f);

		// Back goes to the child, not to the menu, which would leave the app.
		driver.back();
		assertFalse(confirm.isVisible());
		assertFalse(confirm.isEnabled());
		// The child consumes back, so the game's back flag stays clear and the game stays in
		// progress.
		assertFalse(game.isBackButtonPressed());
		assertTrue(model.GameInProgress);
	}

	@Test
	public void aTouchIsPressedOnceThenMovedThenReleasedOnce() {
		driver.settle();
		// No screen polls the panel here; the test does, once a frame as a screen would.
		game.getComponent("mainMenu").setEnabled(false);
		driver.touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Each getState call is one poll; the first shows the new touch as Pressed with no
		// previous position.
		TouchCollection touches = game.touchPanel.getState();
		assertEquals(1, touches.size());
		assertSame(TouchLocationState.Pressed, touches.get(0).State);
		assertNull(touches.get(0).tryGetPreviousLocation());

		driver.touch(MotionEvent.ACTION_MOVE, 100, 150);
		touches = game.touchPanel.getState();
		assertSame(TouchLocationState.Moved, touches.get(0).State);
		// The move keeps the old y of 200 as the previous position.
		assertEquals(200f, touches.get(0).tryGetPreviousLocation().y, 0f);
		assertEquals(150f, touches.get(0).Position.y, 0f);

		driver.touch(MotionEvent.ACTION_UP, 100, 150);
		touches = game.touchPanel.getState();
		assertSame(TouchLocationState.Released, touches.get(0).State);
		// The release shows in one poll only; by the next poll the touch is gone.
		assertEquals(0, game.touchPanel.getState().size());
	}

	@Test
	public void timeSpansAddUpAndFormatAsTheCallersSay() {
		// With a 180 s limit, the statistic shows n/a until updated; 125.3 s is accepted, formats
		// as 2:05.3 and counts as achieved.
		ShortestTimeStatistic best = new ShortestTimeStatistic(TimeSpan.fromSeconds(180));
		assertEquals("Best: n/a", best.ProgressString());
		assertFalse(best.IsAchieved());
		assertTrue(best.Update(TimeSpan.fromSeconds(125.3)));
		assertEquals("Best: 2:05.3", best.ProgressString());
		assertTrue(best.IsAchieved());

		// 7460 ms + 60 s − 500 ms = 66960 ms, that is 66.96 total seconds, a seconds part of 6, a
		// milliseconds part of 960 and one whole minute.
		TimeSpan t = TimeSpan.fromMilliseconds(7460).add(TimeSpan.fromSeconds(60)).sub(TimeSpan.fromMilliseconds(500));
		assertEquals(66.96, t.totalSeconds(), 1e-9);
		assertEquals(6, t.seconds());
		assertEquals(960, t.milliseconds());
		assertEquals(1, (int)t.totalMinutes());
		assertTrue(t.compareTo(TimeSpan.Zero) > 0);
	}
}
