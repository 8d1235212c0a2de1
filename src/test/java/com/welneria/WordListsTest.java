/*
 * Loads every category and checks its word file, then builds a board for each category, difficulty
 * and mode, checking build time, word count, the difficulty multiplier and that each word reads
 * off the grid along a straight line.
 */
package com.welneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welneria.AppSettings.WordSearchDifficulty;
import com.welneria.AppSettings.WordSearchGameMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennerel.AppSettingsManager;
import zennerel.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class WordListsTest {
	private GameModel model;

	@Before
	public void setUp() {
		// A GameDriver provides the model; LoadCategories is run again and must succeed.
		model = (GameModel)new GameDriver().game.getComponent("gameModel");
		assertTrue(GameModel.LoadCategories());
	}

	@Test
	public void everyCategoryHasItsWordFileInTheListFormat() {
		assertEquals(100, GameModel.CategoryList.size());
		boolean twos = false;
		for (Category c : GameModel.CategoryList) {
			// The length statistics must rise in order: min ≤ q1 ≤ median ≤ q2 ≤ max.
			assertTrue(c.Name, c.min <= c.q1 && c.q1 <= c.median && c.median <= c.q2 && c.q2 <= c.max);
			boolean short_ = c.Name.equals("TWOS_THREES_AND_FOURS");
			twos |= short_;
			ArrayList<String> words = c.GetWordList();
			// Each list needs at least 20 words and no duplicates.
			assertTrue(c.File, words.size() >= 20 && new HashSet<String>(words).size() == words.size());
			for (String w : words)
				assertTrue(c.File + ": '" + w + "'", w.matches(short_ ? "[A-Z]{2,4}" : "[A-Z]{3,10}"));
		}
		assertTrue(twos);
	}

	@Test
	public void newGameBuildsAReadableBoardQuicklyForEveryCategoryDifficultyAndMode() throws Exception {
		// Each term of the multiplier is an actual count over its expected one.
		double[] base = { 1.0, 1.8, 3.0, 3.0 };
		Field numCrossings = GameModel.class.getDeclaredField("numCrossings");
		numCrossings.setAccessible(true);
		for (Category c : GameModel.CategoryList)
			for (WordSearchDifficulty d : WordSearchDifficulty.values())
				for (WordSearchGameMode m : WordSearchGameMode.values()) {
					AppSettingsManager.appSettings.Difficulty = d;
					AppSettingsManager.appSettings.GameMode = m;
					long start = System.nanoTime();
					model.NewGame(c, d, false);
					String at = c.Name + " " + d + " " + m;
					// Each board must be built within 3 s (3e9 ns).
					assertTrue(at, System.nanoTime() - start < 3000000000L);
					assertEquals(at, model.words, model.WordList.size());
					double terms = (double)model.numactdecoys / model.numDecoys + (double)model.numactcrossings / (Integer)numCrossings.get(model)
							+ model.numactdiags / (0.4 * model.words) + model.numrevs / (0.001 + model.reverseProb * model.words);
					assertEquals(at, Math.max(0.5, base[d.ordinal()] * terms / 4), model.difficultymult, 1e-9);
					for (Word w : model.WordList) {
						// A word runs along a row, a column or a 45-degree diagonal; from x0 = 2
						// to x1 = 5 on one row, n is 4 and signum steps +1 through cells 2 to 5,
						// and those letters must spell the word forwards or backwards.
						int dx = Math.abs(w.x1 - w.x0), dy = Math.abs(w.y1 - w.y0), n = Math.max(dx, dy) + 1;
						assertTrue(at, dx == 0 || dy == 0 || dx == dy);
						StringBuilder s = new StringBuilder();
						for (int i = 0; i < n; i++)
							s.append(model.Grid[w.x0 + i * Integer.signum(w.x1 - w.x0)][w.y0 + i * Integer.signum(w.y1 - w.y0)]);
						assertTrue(at + " " + w.DisplayWord + " reads " + s, s.toString().equals(w.DisplayWord)
								|| s.reverse().toString().equals(w.DisplayWord));
					}
				}
	}
}
