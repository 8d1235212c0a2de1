/*
 * Defines the game's sixteen achievements in four groups of four: games played, words found, best
 * solve time and distinct categories. Game events come in through AddWordsFound, AddGamePlayed and
 * InitializeGamesPlayed, and each passes the same value to every achievement in its group. Each
 * achievement's statistic then decides whether the value counts. GetAllAchievements builds a list
 * once and keeps it, and achievedCount walks that list. The class is Serializable, so all progress
 * in the public achievement fields can be stored with it.
 */
package com.welneria.achievements;

import com.welneria.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zennerel.AppSettingsManager;
import zennerel.base.TimeSpan;

public class WordSearchAchievements implements Serializable
{
	/**
	 * Matches the sixteen entries that GetAllAchievements adds, so the two must change together.
	 */
	public static final int TOTAL_ACHIEVEMENTS = 16;

	private static final long serialVersionUID = -9148388059656748757L;
	
    public Achievement PLAYED_1_GAME = new Achievement("WORD_SEARCH","Played 1 Game","Play your first game!","achievements/played1",new CounterStatistic(1));
    public Achievement PLAYED_25_GAMES = new Achievement("WORD_SEARCH","Played 25 Games","Play 25 games on any difficulty","achievements/played25",new CounterStatistic(25));
    public Achievement PLAYED_100_GAMES = new Achievement("WORD_SEARCH","Played 100 Games","Play 100 games on any difficulty","achievements/played100",new CounterStatistic(100));
    public Achievement PLAYED_250_GAMES = new Achievement("WORD_SEARCH","Played 250 Games","Play 250 games on any difficulty","achievements/played250",new CounterStatistic(250));

    public Achievement WORDS_100 = new Achievement("WORD_SEARCH","Find 100 Words","Find 100 words on any difficulty","achievements/words100",new CounterStatistic(100));
    public Achievement WORDS_500 = new Achievement("WORD_SEARCH","Find 500 Words","Find 500 words on any difficulty","achievements/words500",new CounterStatistic(500));
    public Achievement WORDS_1000 = new Achievement("WORD_SEARCH","Find 1000 Words","Find 1000 words on any difficulty","achievements/words1000",new CounterStatistic(1000));
    public Achievement WORDS_5000 = new Achievement("WORD_SEARCH","Find 5000 Words","Find 5000 words on any difficulty","achievements/words5000",new CounterStatistic(5000));

    /**
     * Limits are built from ticks: 3 × TICKS_PER_MIN is three minutes, and WICKED_WORDSMITH uses
     * 30 × TICKS_PER_SEC for thirty seconds.
     */
    public Achievement SPEEDY_SOLVER = new Achievement("WORD_SEARCH","Speedy Solver","Solve any game in less than 3:00","achievements/speedysolver",new ShortestTimeStatistic(TimeSpan.fromTicks(3l * TimeSpan.TICKS_PER_MIN)));
    public Achievement FAST_FINDER = new Achievement("WORD_SEARCH","Fast Finder","Solve any game in less than 2:00","achievements/fastfinder",new ShortestTimeStatistic(TimeSpan.fromTicks(2l * TimeSpan.TICKS_PER_MIN)));
    public Achievement DICTION_DETECTIVE = new Achievement("WORD_SEARCH","Diction Detective","Solve any game in less than 1:00","achievements/dictiondetective",new ShortestTimeStatistic(TimeSpan.fromTicks(      TimeSpan.TICKS_PER_MIN)));
    public Achievement WICKED_WORDSMITH = new Achievement("WORD_SEARCH","Wicked Wordsmith","Solve any game in less than 0:30","achievements/wickedwordsmith",new ShortestTimeStatistic(TimeSpan.fromTicks(     30l * TimeSpan.TICKS_PER_SEC)));

    public Achievement CATEGORIES_10 = new Achievement("WORD_SEARCH","10 Categories","Play a game on 10 categories","achievements/categories10",new CounterStatistic(10));
    public Achievement CATEGORIES_25 = new Achievement("WORD_SEARCH","25 Categories","Play a game on 25 categories","achievements/categories25",new CounterStatistic(25));
    public Achievement CATEGORIES_50 = new Achievement("WORD_SEARCH","50 Categories","Play a game on 50 categories","achievements/categories50",new CounterStatistic(50));
    public Achievement CATEGORIES_100 = new Achievement("WORD_SEARCH","100 Categories","Play a game on 100 categories","achievements/categories100",new CounterStatistic(100));
    
    /**
     * Builds the list on the first call and returns the same mutable list after that, so any
     * change a caller makes shows up in later calls and in achievedCount.
     */
    public List<Achievement> GetAllAchievements()
	{
    	if (_list != null)
    		return _list;
    	else
    	{
    		_list = new ArrayList<Achievement>();
    		
            _list.add(PLAYED_1_GAME);
            _list.add(PLAYED_25_GAMES);
            _list.add(PLAYED_100_GAMES);
            _list.add(PLAYED_250_GAMES);

            _list.add(WORDS_100);
            _list.add(WORDS_500);
            _list.add(WORDS_1000);
            _list.add(WORDS_5000);

            _list.add(SPEEDY_SOLVER);
            _list.add(FAST_FINDER);
            _list.add(DICTION_DETECTIVE);
            _list.add(WICKED_WORDSMITH);

            _list.add(CATEGORIES_10);
            _list.add(CATEGORIES_25);
            _list.add(CATEGORIES_50);
            _list.add(CATEGORIES_100);

    		return _list;
    	}
	}
	
	private ArrayList<Achievement> _list;
	
	/**
	 * Every word counter gets the same count. A counter that is already complete ignores it, and
	 * so does every counter when the count is zero or less.
	 */
	public void AddWordsFound(int words)
	{
        WORDS_100.UpdateProgress(words);
        WORDS_500.UpdateProgress(words);
        WORDS_1000.UpdateProgress(words);
        WORDS_5000.UpdateProgress(words);
	}	
	
	public void AddGamePlayed(TimeSpan gameTime, Category category)
	{
        PLAYED_1_GAME.UpdateProgress(1);
        PLAYED_25_GAMES.UpdateProgress(1);
        PLAYED_100_GAMES.UpdateProgress(1);
        PLAYED_250_GAMES.UpdateProgress(1);

        // A null time leaves the four time achievements unchanged. Otherwise each one keeps the
        // shorter of its best time and this one.
        if (gameTime != null)
        {
            SPEEDY_SOLVER.UpdateProgress(gameTime);
            FAST_FINDER.UpdateProgress(gameTime);
            DICTION_DETECTIVE.UpdateProgress(gameTime);
            WICKED_WORDSMITH.UpdateProgress(gameTime);
        }

        // The category counters advance only when add reports that CategoriesPlayed changed, so a
        // repeated name does not count again when the collection rejects duplicates.
        if (AppSettingsManager.appSettings.CategoriesPlayed.add(category.Name))
        {
            CATEGORIES_10.UpdateProgress(1);
            CATEGORIES_25.UpdateProgress(1);
            CATEGORIES_50.UpdateProgress(1);
            CATEGORIES_100.UpdateProgress(1);
        }
	}
	
	/**
	 * The result can be at most TOTAL_ACHIEVEMENTS, because the list holds sixteen entries.
	 */
	public int achievedCount()
	{
		int count = 0;
		List<Achievement> achievements = GetAllAchievements();
		
		for (int i = 0; i < achievements.size(); i++)
			if (achievements.get(i).IsAchieved())
				count++;
			
		return count;				
	}
	
	/**
	 * Adds gamesPlayed single-game updates on top of any existing progress. From zero, 30 gives
	 * 1/1, 25/25, 30/100 and 30/250; zero or a negative value does nothing.
	 */
	public void InitializeGamesPlayed(int gamesPlayed)
	{
		for (int i = 0; i < gamesPlayed; i++)
		{
	        PLAYED_1_GAME.UpdateProgress(1);
	        PLAYED_25_GAMES.UpdateProgress(1);
	        PLAYED_100_GAMES.UpdateProgress(1);
	        PLAYED_250_GAMES.UpdateProgress(1);
		}
	}
	
}
