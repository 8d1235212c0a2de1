/*
 * A serializable record of persisted play statistics, achievements, mode choices and saved game or
 * high-score maps. ProcessUpdate migrates settings saved at update 1 by resetting the category
 * set, mode, and mode-specific high scores. It rebuilds the achievements from the stored word and
 * game totals.
 */
package com.welneria;

import com.welneria.achievements.WordSearchAchievements;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppSettings implements Serializable {

	/**
	 * Java serialization checks this value, so it must stay unchanged for earlier saved instances
	 * to load.
	 */
	private static final long serialVersionUID = -7379819994184430810L;

	public enum WordSearchDifficulty {
		Easy, Medium, Hard, Expert
	}

	public enum WordSearchGameMode {
		Classic, FirstLetterOnly, KeepItGoing;

		@Override
		public String toString() {
			return this == FirstLetterOnly ? "First Letter Only" : this == KeepItGoing ? "Keep It Going" : "Classic";
		}
	}

	//Current settings update; LastUpdateShown is the last update applied to these settings.
	public final int CUR_UPDATE = 2;
	/**
	 * New instances start at the current update, so ProcessUpdate leaves them alone.
	 */
	public int LastUpdateShown = CUR_UPDATE;
	public int GamesPlayed;
	public long TotalPoints;
	public long WordsFound;
	public Set<String> CategoriesPlayed = new HashSet<String>();
	public WordSearchAchievements Achievements = new WordSearchAchievements();
	public WordSearchDifficulty Difficulty = WordSearchDifficulty.Easy;
	public WordSearchGameMode GameMode = WordSearchGameMode.Classic;
	public Map<String, Object> CurrentGameData = new HashMap<String, Object>();
	public Map<String, Object> HighScoreData = new HashMap<String, Object>();
	public Map<String, Object> FloHighScoreData = new HashMap<String, Object>(); 
	public Map<String, Object> KigHighScoreData = new HashMap<String, Object>(); 
	public boolean GameInProgess = false;
	public boolean StartOnGameScreen = false;
	public boolean StartOnGameScoreScreen = false;
	public Date LastTimeViewedAchievements = new Date();
	public Date LastTimeShowedGameOverScreen = new Date();

	public void ProcessUpdate() {
		// Only update 1 is migrated; any other value leaves every field as it is.
		if (this.LastUpdateShown == 1) {
			this.CategoriesPlayed = new HashSet<String>();
			Achievements = new WordSearchAchievements();
			// WordsFound is a long narrowed to int here, so totals above Integer.MAX_VALUE would
			// wrap.
			Achievements.AddWordsFound((int)this.WordsFound);
			Achievements.InitializeGamesPlayed(this.GamesPlayed);
			this.LastTimeViewedAchievements = new Date();
			this.LastTimeShowedGameOverScreen = new Date();
			this.GameMode = WordSearchGameMode.Classic;
			this.FloHighScoreData = new HashMap<String, Object>();
			this.KigHighScoreData = new HashMap<String, Object>();
			// Marking the update as applied stops the reset from running again.
			this.LastUpdateShown = CUR_UPDATE;
		}
	}
}
