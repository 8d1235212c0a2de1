package zennerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One score table: the local one (every score saved here, best first) and the online one on the
 * high-score server, read in blocks. Requests run on libGDX's net threads; the screen reads the
 * answer on the render thread once isLoading() is false.
 */
public class SaladScores {
	
	/** The high-score server; a stand-in runs on this machine (stubs/scoreserver). */
	public static String serverUrl = "http://127.0.0.1:8765";
	private static final int TIMEOUT_MILLIS = 10000;
	
	public static class ScoreRecord implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public int score;
		public int rank;
		public String playerId;
		
		public ScoreRecord(String name, int score) {
			this.name = name;
			this.score = score;
		}
	}
	
	private final String LOCAL_SCORES_KEY = "LocalScores";
	private final String UNREACHABLE = "Could not reach the high score server";
	
	private String gameName;
	private List<ScoreRecord> localScores = new ArrayList<ScoreRecord>();
	
	// Written by the net thread, read by the render thread: guarded by this.
	private int requestSerial;
	private boolean loading;
	private String globalError;
	private List<ScoreRecord> globalScores = new ArrayList<ScoreRecord>();
	private int globalIndex;
	private int globalCount;
	private int correctIndex = -1;
	
	public SaladScores(String gameName) {
		this.gameName = gameName;
	}
	
	/**
	 * Adds the record to the local table with the player's id (and "Player" for no name) and, when
	 * submit is set, sends it to the server; a failed send is only logged.
	 */
	public void saveScore(ScoreRecord record, boolean submit, String difficulty, String category) {
		record.playerId = AppSettingsManager.saladSettings.PlayerId;
		if(record.name == null)
			record.name = "Player";
		
		// After the last score that is at least as good, so equal scores keep the order they came in.
		int i = 0;
		while(i < localScores.size() && localScores.get(i).score >= record.score)
			i++;
		localScores.add(i, record);
		for(; i < localScores.size(); i++)
			localScores.get(i).rank = i + 1;
		
		if(submit) {
			Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
			request.setUrl(serverUrl + "/submit");
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			request.setContent("table=" + encode(gameName) + "&id=" + encode(record.playerId)
					+ "&name=" + encode(record.name) + "&score=" + record.score
					+ "&difficulty=" + encode(difficulty) + "&category=" + encode(category));
			request.setTimeOut(TIMEOUT_MILLIS);
			Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
				public void handleHttpResponse(Net.HttpResponse response) {
					if(response.getStatus().getStatusCode() != HttpStatus.SC_OK)
						Gdx.app.error("scores", "submit refused: " + response.getStatus().getStatusCode());
				}
				public void failed(Throwable t) {
					Gdx.app.error("scores", "submit failed: " + t);
				}
			});
		}
	}
	
	public int getLocalScoreCount() {
		return localScores.size();
	}
	
	/** Fills out with up to count local records from index start. */
	public void getLocalScores(int start, int count, List<ScoreRecord> out) {
		out.clear();
		for(int i = Math.max(0, start); i < Math.min(localScores.size(), start + count); i++)
			out.add(localScores.get(i));
	}
	
	public void saveSettings(Map<String, Object> dict) {
		dict.put(LOCAL_SCORES_KEY, new ArrayList<ScoreRecord>(localScores));
	}
	
	@SuppressWarnings("unchecked")
	public void loadSettings(Map<String, Object> dict) {
		localScores = new ArrayList<ScoreRecord>();
		if(dict.get(LOCAL_SCORES_KEY) instanceof List)
			localScores.addAll((List<ScoreRecord>)dict.get(LOCAL_SCORES_KEY));
	}
	
	/**
	 * Asks the server for count rows of the weekly or all-time table from start (the server clamps
	 * it). With a playerId (Find me) the block holds that player's best score instead, and
	 * globalCorrectIndex gives its index. No caller sets the last flag; it is ignored. An answer to
	 * an older request is dropped.
	 */
	public void requestGlobalScore(int start, int count, boolean weekly, String playerId, boolean unused) {
		final int serial;
		final boolean findMe = playerId != null;
		synchronized(this) {
			serial = ++requestSerial;
			loading = true;
		}
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setUrl(serverUrl + "/scores?table=" + encode(gameName) + "&start=" + start + "&count=" + count
				+ "&weekly=" + (weekly ? 1 : 0) + (findMe ? "&player=" + encode(playerId) : ""));
		request.setTimeOut(TIMEOUT_MILLIS);
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse response) {
				// libGDX 0.9.9 reports a connection that gave no answer as status -1.
				int status = response.getStatus().getStatusCode();
				if(status != HttpStatus.SC_OK) {
					finish(serial, status < 0 ? UNREACHABLE : "High score server error " + status, null, 0, 0, -1);
					return;
				}
				try {
					String[] parts = response.getResultAsString().split(";");
					String[] head = parts[0].split(",");
					int total = Integer.parseInt(head[0]);
					int index = Integer.parseInt(head[1]);
					int playerIndex = Integer.parseInt(head[2]);
					List<ScoreRecord> rows = new ArrayList<ScoreRecord>();
					for(int i = 1; i < parts.length; i++) {
						String[] f = parts[i].split("\\|", 4);
						ScoreRecord r = new ScoreRecord(f[3], Integer.parseInt(f[1]));
						r.rank = Integer.parseInt(f[0]);
						r.playerId = f[2].length() > 0 ? f[2] : null;
						rows.add(r);
					}
					if(findMe && playerIndex == -1)
						finish(serial, "No score of yours in this table yet", null, 0, 0, -1);
					else
						finish(serial, null, rows, index, total, findMe ? playerIndex : index);
				} catch(RuntimeException e) {
					finish(serial, "Bad answer from the high score server", null, 0, 0, -1);
				}
			}
			public void failed(Throwable t) {
				finish(serial, UNREACHABLE, null, 0, 0, -1);
			}
		});
	}
	
	private synchronized void finish(int serial, String error, List<ScoreRecord> rows, int index, int count, int correct) {
		if(serial != requestSerial)
			return;
		globalError = error;
		globalScores = rows != null ? rows : new ArrayList<ScoreRecord>();
		globalIndex = index;
		globalCount = count;
		correctIndex = correct;
		loading = false;
	}
	
	public synchronized boolean isLoading() {
		return loading;
	}
	
	/** Index of the first row of the loaded block. */
	public synchronized int getGlobalIndex() {
		return globalIndex;
	}
	
	/** Rows in the whole online table asked for. */
	public synchronized int getGlobalCount() {
		return globalCount;
	}
	
	public synchronized boolean globalCanGoLeft(int topIndex) {
		return topIndex > 0;
	}
	
	public synchronized boolean globalCanGoRight(int topIndex, int count) {
		return topIndex >= 0 && topIndex + count < globalCount;
	}
	
	/**
	 * After Find me, the index of the player's row, to be shown at the top (the screen then shifts
	 * to getGlobalIndex); otherwise the block's first index; -1 while loading or on an error.
	 */
	public synchronized int globalCorrectIndex() {
		return loading ? -1 : correctIndex;
	}
	
	/**
	 * Fills out with up to count rows of the loaded block from index topIndex (none if topIndex is
	 * before the block, so out[i] is always row topIndex+i). Returns the error text of the last
	 * request, or null.
	 */
	public synchronized String getGlobalScores(int topIndex, int count, List<ScoreRecord> out) {
		out.clear();
		if(globalError != null)
			return globalError;
		if(topIndex < globalIndex)
			return null;
		for(int i = topIndex; i < Math.min(topIndex + count, globalIndex + globalScores.size()); i++)
			out.add(globalScores.get(i - globalIndex));
		return null;
	}
	
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
