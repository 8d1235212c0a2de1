package zennerel;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.welneria.AppSettings;
import com.welneria.Category;
import com.welneria.GameModel;
import com.welneria.WordSearchGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoreserver.ScoreServer;
import zennerel.base.TimeSpan;

@RunWith(RobolectricTestRunner.class)
public class SaladScoresTest {
	private static final String CLASSIC = "WORD_SEARCH_ANDROID";
	private ScoreServer server;
	private HttpServer http;
	private WordSearchGame game;
	private List<SaladScores.ScoreRecord> out = new ArrayList<SaladScores.ScoreRecord>();
	
	@Before
	public void setUp() throws Exception {
		server = new ScoreServer();
		http = server.start(0);
		SaladScores.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		// The activity sets Gdx.net; the game's GL loop is never run.
		game = (WordSearchGame)GameDriver.startActivity().getApplicationListener();
	}
	
	@After
	public void tearDown() {
		http.stop(0);
	}
	
	private void await(SaladScores scores) throws InterruptedException {
		for(int i = 0; i < 1000 && scores.isLoading(); i++)
			Thread.sleep(10);
		assertFalse(scores.isLoading());
	}
	
	@Test
	public void gameOverScoreIsRankedLocallyAndInBothOnlineTables() throws Exception {
		long now = System.currentTimeMillis();
		server.add(CLASSIC, "a", "Old", 20000, "Easy", "x", now - ScoreServer.WEEK_MILLIS - 60000);
		server.add(CLASSIC, "b", "New", 15000, "Easy", "x", now);
		server.add(CLASSIC, "c", "Low", 100, "Easy", "x", now);
		
		AppSettingsManager.appSettings.GameMode = AppSettings.WordSearchGameMode.Classic;
		AppSettingsManager.saladSettings.PlayerName = null;
		GameModel model = (GameModel)game.getComponent("gameModel");
		model.Category = new Category("animals", "animals", 0, 0, 0, 0, 0, 0, 0);
		model.basescore = 3000;
		model.difficultymult = 1.0;
		model.totalTime = TimeSpan.fromSeconds(300);
		model.SaveScore();
		
		// 3000 + 8000 difficulty + 600000/300 time bonus
		SaladScores scores = game.getScoreManager(CLASSIC);
		scores.getLocalScores(0, 180, out);
		assertEquals(1, out.size());
		assertEquals(13000, out.get(0).score);
		assertEquals(1, out.get(0).rank);
		assertEquals("Player", out.get(0).name);
		
		// The local table survives a restart through the serialized settings map.
		Map<String, Object> dict = new HashMap<String, Object>();
		scores.saveSettings(dict);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(dict);
		SaladScores restored = new SaladScores(CLASSIC);
		restored.loadSettings((Map<String, Object>)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
		restored.getLocalScores(0, 180, out);
		assertEquals(13000, out.get(0).score);
		
		for(int i = 0; i < 1000 && server.count(CLASSIC) < 4; i++)
			Thread.sleep(10);
		for(int weekly = 1; weekly >= 0; weekly--) {
			scores.requestGlobalScore(0, 180, weekly == 1, null, false);
			assertTrue(scores.isLoading());
			await(scores);
			assertNull(scores.getGlobalScores(0, 180, out));
			assertEquals(4 - weekly, out.size());
			SaladScores.ScoreRecord mine = out.get(2 - weekly);
			assertEquals(13000, mine.score);
			assertEquals(3 - weekly, mine.rank);
			assertEquals(AppSettingsManager.saladSettings.PlayerId, mine.playerId);
		}
	}
	
	@Test
	public void findMeReturnsThePlayersBlockAndPagingFollowsTheTotal() throws Exception {
		for(int i = 0; i < 400; i++)
			server.add(CLASSIC, "p" + i, "P" + i, 6000 - 10*i, "Easy", "x", System.currentTimeMillis());
		server.add(CLASSIC, AppSettingsManager.saladSettings.PlayerId, "Me", 5005, "Easy", "x", System.currentTimeMillis());
		SaladScores scores = game.getScoreManager(CLASSIC);
		
		scores.requestGlobalScore(0, 180, false, AppSettingsManager.saladSettings.PlayerId, false);
		await(scores);
		assertEquals(100, scores.globalCorrectIndex());
		assertNull(scores.getGlobalScores(scores.globalCorrectIndex(), 180, out));
		assertEquals(101, out.get(0).rank);
		assertEquals("Me", out.get(0).name);
		int top = scores.getGlobalIndex();
		assertTrue(top <= 100 && top + 180 > 100);
		assertTrue(scores.globalCanGoLeft(top));
		assertTrue(scores.globalCanGoRight(top, 180));
		
		// Paging right past the end gives the last full block; no further right.
		scores.requestGlobalScore(top + 300, 180, false, null, false);
		await(scores);
		assertEquals(401 - 180, scores.getGlobalIndex());
		assertFalse(scores.globalCanGoRight(scores.getGlobalIndex(), 180));
		scores.getGlobalScores(scores.getGlobalIndex(), 180, out);
		assertEquals(180, out.size());
		assertEquals(401, out.get(179).rank);
		
		scores.requestGlobalScore(-120, 180, false, null, false);
		await(scores);
		assertEquals(0, scores.getGlobalIndex());
		assertFalse(scores.globalCanGoLeft(0));
	}
	
	@Test
	public void unreachableServerGivesErrorText() throws Exception {
		http.stop(0);
		SaladScores scores = game.getScoreManager(CLASSIC);
		scores.requestGlobalScore(0, 180, true, null, false);
		await(scores);
		assertNotNull(scores.getGlobalScores(0, 180, out));
		assertTrue(out.isEmpty());
		assertFalse(scores.globalCanGoRight(0, 180));
	}
}
