/*
 * Drives each screen of the word search game inside a Robolectric activity, calling screen methods
 * directly and feeding touches, back presses and timed frames through GameDriver. setUp settles
 * start-up so every test begins on the main menu, and play starts a board with a chosen mode and
 * difficulty the same way. Assertions read the model, the shared AppSettings and a few private
 * fields reached by reflection, so renaming those fields breaks these tests.
 */
package com.welneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.welneria.AppSettings.WordSearchDifficulty;
import com.welneria.AppSettings.WordSearchGameMode;
import com.welneria.achievements.WordSearchAchievements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

import scoreserver.ScoreServer;

import zennerel.AppSettingsManager;
import zennerel.GameDriver;
import zennerel.SaladScores;
import zennerel.SaladUtil.GameButtonState;
import zennerel.base.TimeSpan;

/**
 * Tests of each screen, through its own methods and frames of the game as it runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private GameDriver driver;
	private WordSearchGame game;
	private GameModelXNA model;
	private AppSettings settings;

	/**
	 * Settling comes before the model and settings are read, so start-up, including category
	 * loading, has finished.
	 */
	@Before
	public void setUp() {
		driver = new GameDriver();
		game = driver.game;
		driver.settle();
		model = (GameModelXNA)game.getComponent("gameModel");
		settings = AppSettingsManager.appSettings;
	}

	/**
	 * Mode and difficulty go into settings before NewGame, since the board NewGame builds depends
	 * on settings.GameMode, as boardsFollowTheirDifficultyAndMode shows; the transition is then
	 * settled so the model screen takes input.
	 */
	private void play(WordSearchGameMode mode, WordSearchDifficulty difficulty) {
		settings.GameMode = mode;
		settings.Difficulty = difficulty;
		model.NewGame(GameModel.CategoryList.get(0), difficulty, false);
		game.startTransition("gameModel");
		driver.settle();
	}

	/**
	 * Selects each non-secret word by its exact start and end cells and asserts that
	 * SelectedAnswer returns that same Word; secret words are left for callers to handle.
	 */
	private void findAll() {
		for (Word w : model.WordList)
			if (!w.isSecret)
				assertSame(w, model.SelectedAnswer(w.x0, w.y0, w.x1, w.y1));
	}

	@Test
	public void mainMenuButtonsGoWhereTheySay() {
		MainMenu menu = (MainMenu)game.getComponent("mainMenu");
		// With no game in progress, button 1 is grey and unclickable, and pressing it starts no
		// transition.
		assertSame(GameButtonState.NonClickableGrey, menu.getButtonState(1));
		menu.buttonSelected(1);
		assertFalse(game.isTransitioning);

		// Button 4 turns sound effects off from their default of on, and its button turns grey.
		menu.buttonSelected(4);
		assertFalse(AppSettingsManager.saladSettings.SFXEnabled);
		assertSame(GameButtonState.ClickableGrey, menu.getButtonState(4));

		// With a game in progress, New Game asks first; No keeps the game.
		model.GameInProgress = true;
		assertSame(GameButtonState.ClickableNormal, menu.getButtonState(1));
		menu.buttonSelected(0);
		assertFalse(game.isTransitioning);
		driver.touch(MotionEvent.ACTION_DOWN, 300, 620);
		driver.touch(MotionEvent.ACTION_UP, 300, 620);
		assertTrue(model.GameInProgress);
		assertFalse(game.isTransitioning);
		// Yes drops it and goes to New Game.
		menu.buttonSelected(0);
		driver.frame(16);
		driver.touch(MotionEvent.ACTION_DOWN, 300, 520);
		driver.touch(MotionEvent.ACTION_UP, 300, 520);
		assertFalse(model.GameInProgress);
		assertEquals("newGameScreen", game.transitionDest);
		driver.settle();

		game.startTransition("mainMenu");
		driver.settle();
		// Paired arrays: button 2 leads to the leaderboard and button 6 to achievements; each trip
		// returns by back and must leave the menu enabled again.
		String[] dest = { "leaderboardScreen", "achievementsScreen" };
		int[] button = { 2, 6 };
		for (int i = 0; i < dest.length; i++) {
			menu.buttonSelected(button[i]);
			assertEquals(dest[i], game.transitionDest);
			driver.settle();
			driver.back();
			driver.settle();
			assertTrue(menu.isEnabled());
		}
		// Back on the main menu itself finishes the activity, checked once runLooper has drained
		// the main looper.
		driver.back();
		driver.runLooper();
		assertTrue(driver.activity.isFinishing());
		menu.buttonSelected(3);
		assertEquals("instructionScreen", game.transitionDest);
	}

	@Test
	public void newGameSetsItsChoicesAndStartsTheChosenCategory() throws Exception {
		game.startTransition("newGameScreen");
		driver.settle();
		NewGameScreen screen = (NewGameScreen)game.getComponent("newGameScreen");
		// Button 3 picks Hard; the chosen difficulty's own button hides while button 8 becomes
		// clickable.
		screen.buttonSelected(3);
		assertSame(WordSearchDifficulty.Hard, settings.Difficulty);
		assertSame(GameButtonState.NonClickableInvisible, screen.getButtonState(3));
		assertSame(GameButtonState.ClickableNormal, screen.getButtonState(8));
		screen.buttonSelected(12);
		assertSame(WordSearchGameMode.KeepItGoing, settings.GameMode);
		assertSame(GameButtonState.ClickableNormal, screen.getButtonState(15));
		assertSame(GameButtonState.ClickableNormal, screen.getButtonState(10));
		screen.buttonSelected(1);
		screen.buttonSelected(10);

		// A tap just above the middle row nudges the list one category back, wrapping.
		Field chosen = NewGameScreen.class.getDeclaredField("chosenCategory");
		chosen.setAccessible(true);
		int before = GameModel.CategoryList.indexOf(chosen.get(screen));
		driver.touch(MotionEvent.ACTION_DOWN, 300, 600);
		driver.touch(MotionEvent.ACTION_UP, 300, 600);
		driver.settle();
		int size = GameModel.CategoryList.size();
		assertEquals((before - 1 + size) % size, GameModel.CategoryList.indexOf(chosen.get(screen)));

		// Button 0 starts a game in the chosen category and moves to the model screen.
		screen.buttonSelected(0);
		assertSame(chosen.get(screen), model.Category);
		assertTrue(model.GameInProgress);
		assertEquals("gameModel", game.transitionDest);
	}

	@Test
	public void aDragAlongAWordFindsItAndScoresIt() {
		play(WordSearchGameMode.Classic, WordSearchDifficulty.Easy);
		// runLooper lets the banner's visibility change on the main looper take effect.
		GameDriver.runLooper();
		assertEquals(View.VISIBLE, GameDriver.banner(driver.activity).getVisibility());
		Word w = model.WordList.get(0);
		// A drag across one letter only finds nothing; backwards along the word finds it.
		driver.drag(w.x0 * 60 + 28, w.y0 * 60 + 186, w.x0 * 60 + 28, w.y0 * 60 + 186);
		driver.frame(16);
		assertFalse(w.selected);
		driver.drag(w.x1 * 60 + 28, w.y1 * 60 + 186, w.x0 * 60 + 28, w.y0 * 60 + 186);
		assertTrue(w.selected);
		// For example, a 6-letter word at a multiplier of 1.0 scores 6 × 150 = 900.
		assertEquals((int)(w.DisplayWord.length() * 150 * model.difficultymult), model.basescore);
		assertEquals(1, settings.WordsFound);

		// Back pauses and stops the clock, a second back leaves, and the banner goes.
		driver.back();
		assertTrue(model.GamePaused);
		// Ticks are captured while paused; a 500 ms frame must leave them unchanged.
		long ticks = model.totalTime.Ticks;
		driver.frame(500);
		assertEquals(ticks, model.totalTime.Ticks);
		driver.back();
		assertEquals("mainMenu", game.transitionDest);
		GameDriver.runLooper();
		assertEquals(View.GONE, GameDriver.banner(driver.activity).getVisibility());
	}

	@Test
	public void keepItGoingCountsDownAddsTimeDealsNewBoardsAndEndsAtZero() {
		play(WordSearchGameMode.KeepItGoing, WordSearchDifficulty.Easy);
		// Easy KeepItGoing deals 5 words.
		assertEquals(5, model.WordList.size());
		// Keeps the starting remaining time as a separate TimeSpan to compare against.
		TimeSpan left = TimeSpan.fromTicks(model.timeLeft.Ticks);
		driver.frame(1000);
		assertEquals(left.totalSeconds() - 1, model.timeLeft.totalSeconds(), 1e-6);
		findAll();
		// Each of the 5 finds adds 12 s, so a clock that started at 30 s now shows 30 − 1 + 60 =
		// 89 s.
		assertEquals(left.totalSeconds() - 1 + 5 * 12, model.timeLeft.totalSeconds(), 1e-6);
		// The next frame deals the level-1 board with its words unselected; a find there adds 11
		// s, as the last bonus text shows.
		driver.frame(16);
		assertEquals(1, model.level);
		assertFalse(model.WordList.get(0).selected);
		model.SelectedAnswer(model.WordList.get(0).x0, model.WordList.get(0).y0, model.WordList.get(0).x1, model.WordList.get(0).y1);
		assertEquals("+ 11 seconds", model.Bonuses.get(model.Bonuses.size() - 1).Value);

		// With 300 ms left, a 500 ms frame runs the clock out and the frame after it shows the
		// game-over overlay.
		model.timeLeft = TimeSpan.fromMilliseconds(300);
		driver.frame(500);
		driver.frame(16);
		assertTrue(model.gameOverScreen.isVisible());
		assertEquals(1, settings.GamesPlayed);
		// The time bonus here is ten points per second played, e.g. 90 s gives 900.
		assertEquals((int)(model.totalTime.totalSeconds() * 10), model.timebonus());
	}

	@Test
	public void gameOverTalliesNamesThePlayerAndSavesTheScore() {
		play(WordSearchGameMode.Classic, WordSearchDifficulty.Easy);
		findAll();
		// One frame after the last find shows the overlay and records the game, its points and the
		// first-game achievement.
		driver.frame(16);
		GameOverScreen over = model.gameOverScreen;
		assertTrue(over.isVisible());
		assertEquals(1, settings.GamesPlayed);
		assertEquals(model.finalscore(), settings.TotalPoints);
		assertTrue(settings.Achievements.PLAYED_1_GAME.IsAchieved());
		// 100 frames of 50 ms give the end animation 5 s to reach DONE, with the animated score
		// counted up to the final score.
		for (int i = 0; i < 100; i++)
			driver.frame(50);
		assertSame(GameOverScreen.GameEndAnimState.DONE, over.gameEndAnim);
		assertEquals(model.finalscore(), (int)over.finalScoreAnim);

		// Input loses commas, pipes and semicolons, is trimmed at both ends and cut to 12
		// characters, so the two inner spaces survive; input that this cleaning leaves empty keeps
		// the old name.
		over.input("  Al,i|ce;  Wonderlandé ");
		assertEquals("Alice  Wonde", AppSettingsManager.saladSettings.PlayerName);
		over.input(" ,|; ");
		assertEquals("Alice  Wonde", AppSettingsManager.saladSettings.PlayerName);

		// Replay: same category, a new board, the score kept.
		Category category = model.Category;
		over.buttonSelected(over.REPLAY_BUTTON);
		assertFalse(over.isVisible());
		assertSame(category, model.Category);
		assertTrue(model.GameInProgress);
		assertFalse(model.WordList.get(0).selected);
		// Replay saved the first game's score locally.
		assertEquals(1, game.getScoreManager("WORD_SEARCH_ANDROID").getLocalScoreCount());

		// Back on the overlay is New Game.
		findAll();
		driver.frame(16);
		assertTrue(over.isVisible());
		driver.back();
		assertFalse(over.isVisible());
		assertFalse(model.GameInProgress);
		assertEquals("newGameScreen", game.transitionDest);
		// Finishing the second board saved a second local score.
		assertEquals(2, game.getScoreManager("WORD_SEARCH_ANDROID").getLocalScoreCount());
	}

	@Test
	public void achievementsScrollWithinTheirListAndMarkTheLastVisit() {
		// The visit time is compared by identity, so entering the screen must store a new Date
		// object.
		java.util.Date before = settings.LastTimeViewedAchievements;
		game.startTransition("achievementsScreen");
		driver.settle();
		assertNotSame(before, settings.LastTimeViewedAchievements);
		AchievementsScreen screen = (AchievementsScreen)game.getComponent("achievementsScreen");
		// A 200-pixel upward drag scrolls at least 200, and after release the list keeps coasting
		// until it settles.
		driver.drag(300, 600, 300, 400);
		assertTrue(screen.getScrollOffset() >= 200f);
		float coasted = screen.getScrollOffset();
		driver.settle();
		assertTrue(screen.getScrollOffset() > coasted);
		for (int i = 0; i < 20; i++)
			driver.drag(300, 900, 300, 100);
		driver.settle();
		assertEquals(2853f, screen.getScrollOffset(), 0f);
		for (int i = 0; i < 20; i++)
			driver.drag(300, 100, 300, 900);
		driver.settle();
		assertEquals(0f, screen.getScrollOffset(), 0f);
		screen.buttonSelected(0);
		assertEquals("mainMenu", game.transitionDest);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void highScoresShowTheOnlineTablesTheLocalOneAndEachMode() throws Exception {
		// A local ScoreServer on a port the system picks holds Old, dated a week and a second ago,
		// and New, dated now; Me is saved only locally.
		ScoreServer server = new ScoreServer();
		HttpServer http = server.start(0);
		SaladScores.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		long now = System.currentTimeMillis();
		server.add("WORD_SEARCH_ANDROID", "x", "Old", 900, "Easy", "c", now - ScoreServer.WEEK_MILLIS - 1000);
		server.add("WORD_SEARCH_ANDROID", "y", "New", 500, "Easy", "c", now);
		game.getScoreManager("WORD_SEARCH_ANDROID").saveScore(new SaladScores.ScoreRecord("Me", 700), false, "Easy", "c");
		LeaderboardScreen screen = (LeaderboardScreen)game.getComponent("leaderboardScreen");
		Field field = LeaderboardScreen.class.getDeclaredField("drawScores");
		field.setAccessible(true);
		// rows is read once by reflection, so the later checks rely on the screen refilling this
		// same list in place.
		List<SaladScores.ScoreRecord> rows = (List<SaladScores.ScoreRecord>)field.get(screen);
		try {
			((MainMenu)game.getComponent("mainMenu")).buttonSelected(2);
			// Online loads finish on another thread, so the loop sleeps 20 ms and runs a frame up
			// to 100 times, about 2 s in all, until rows appear.
			for (int i = 0; i < 100 && rows.isEmpty(); i++) {
				Thread.sleep(20);
				driver.frame(16);
			}
			// The weekly table holds only New, since Old is more than a week old.
			assertEquals(1, rows.size());
			assertEquals("New", rows.get(0).name);
			screen.buttonSelected(screen.ALL_TIME_BUTTON);
			for (int i = 0; i < 100 && rows.size() < 2; i++) {
				Thread.sleep(20);
				driver.frame(16);
			}
			// All time ranks Old's 900 above New's 500, which gets rank 2.
			assertEquals("Old", rows.get(0).name);
			assertEquals(2, rows.get(1).rank);
			screen.buttonSelected(screen.JUST_ME_BUTTON);
			driver.frame(16);
			// Just Me shows the local score at once, and Find Me is grey there.
			assertEquals("Me", rows.get(0).name);
			assertSame(GameButtonState.NonClickableGrey, screen.getButtonState(screen.FIND_ME_BUTTON));
			screen.buttonSelected(screen.RIGHT_ARROW_BUTTON);
			driver.frame(16);
			// The right arrow moves to a table without the local score, leaving rows empty.
			assertTrue(rows.isEmpty());
			// An online error is not shown over the local rows.
			screen.buttonSelected(screen.LEFT_ARROW_BUTTON);
			// Port 1 refuses connections, so the weekly load fails and sets scoreError; switching
			// to Just Me clears it and shows the local row again.
			SaladScores.serverUrl = "http://127.0.0.1:1";
			screen.buttonSelected(screen.WEEKLY_BUTTON);
			for (int i = 0; i < 100 && game.getScoreManager("WORD_SEARCH_ANDROID").isLoading(); i++)
				Thread.sleep(20);
			driver.frame(16);
			Field error = LeaderboardScreen.class.getDeclaredField("scoreError");
			error.setAccessible(true);
			assertNotNull(error.get(screen));
			screen.buttonSelected(screen.JUST_ME_BUTTON);
			assertNull(error.get(screen));
			assertEquals("Me", rows.get(0).name);
		} finally {
			// The server is stopped even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void instructionsGoBackToTheMainMenu() {
		InstructionScreen screen = (InstructionScreen)game.getComponent("instructionScreen");
		screen.buttonSelected(0);
		assertEquals("mainMenu", game.transitionDest);
	}

	@Test
	public void secretWordsPayTheHiddenBonusAndAreNotNeededToFinish() {
		play(WordSearchGameMode.Classic, WordSearchDifficulty.Hard);
		Word secret = null;
		for (Word w : model.WordList)
			if (w.isSecret)
				secret = w;
		// Hard Classic deals 12 words with one secret among them; finding all the others already
		// completes the board.
		assertEquals(12, model.WordList.size());
		findAll();
		assertTrue(model.boardComplete());
		int base = model.basescore;
		// The secret word is found by dragging from its end cell to its start cell.
		assertSame(secret, model.SelectedAnswer(secret.x1, secret.y1, secret.x0, secret.y0));
		// For a 5-letter secret at multiplier 2.0, the hidden bonus is 1111 × 2.0 × (11 − 5) =
		// 13332.
		assertEquals((int)(1111 * model.difficultymult * (11 - secret.DisplayWord.length())), model.hiddenbonus);
		assertEquals(base + (int)(secret.DisplayWord.length() * 150 * model.difficultymult), model.basescore);
		// A second find of the same word returns null.
		assertNull(model.SelectedAnswer(secret.x0, secret.y0, secret.x1, secret.y1));
		// Final score sums base, hidden bonus, 8000 × multiplier and 600000 / seconds played; 300
		// s played adds 2000.
		assertEquals(model.basescore + model.hiddenbonus + (int)(model.difficultymult * 8000) + (int)(600000 / model.totalTime.totalSeconds()), model.finalscore());
	}

	@Test
	public void boardsFollowTheirDifficultyAndMode() {
		settings.GameMode = WordSearchGameMode.KeepItGoing;
		settings.Difficulty = WordSearchDifficulty.Expert;
		model.NewGame(GameModel.CategoryList.get(0), WordSearchDifficulty.Expert, false);
		// Expert KeepItGoing deals 8 words with 30 s on the clock; FirstLetterOnly deals 12 with
		// no secret.
		assertEquals(8, model.WordList.size());
		assertEquals(30, model.timeLeft.totalSeconds(), 0);
		settings.GameMode = WordSearchGameMode.FirstLetterOnly;
		model.NewGame(GameModel.CategoryList.get(0), WordSearchDifficulty.Expert, false);
		assertEquals(12, model.WordList.size());
		for (Word w : model.WordList)
			assertFalse(w.isSecret);
		assertTrue(model.difficultymult >= 0.5 && !Double.isNaN(model.difficultymult));
	}

	@Test
	public void achievementsStopAtTheirLimitsAndCountEachCategoryOnce() {
		WordSearchAchievements a = settings.Achievements;
		// InitializeGamesPlayed(30) caps the 25-game goal at 25/25 while the 100-game goal shows
		// 30/100.
		a.InitializeGamesPlayed(30);
		assertEquals("25/25", a.PLAYED_25_GAMES.ProgressString());
		assertEquals("30/100", a.PLAYED_100_GAMES.ProgressString());
		Category c = GameModel.CategoryList.get(0);
		// Two games in one category count as one category; the 120 s game earns FAST_FINDER and a
		// null time is accepted.
		a.AddGamePlayed(TimeSpan.fromSeconds(120), c);
		a.AddGamePlayed(null, c);
		assertEquals("1/10", a.CATEGORIES_10.ProgressString());
		assertTrue(a.FAST_FINDER.IsAchieved());
		assertFalse(a.DICTION_DETECTIVE.IsAchieved());
		// UpdateProgress returns true only on the call that reaches the goal; 0 before it and 1
		// after it return false.
		assertFalse(a.WORDS_100.UpdateProgress(0));
		assertTrue(a.WORDS_100.UpdateProgress(100));
		assertFalse(a.WORDS_100.UpdateProgress(1));
		assertEquals(5, a.achievedCount());
	}
}
