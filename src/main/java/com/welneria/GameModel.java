/*
 * Generates a 10x10 word-search board and holds the live game state and score for it. NewGame sets
 * word, crossing, decoy and random-letter counts from the difficulty and game mode, then NewBoard
 * runs GenerateBoard. GenerateBoard draws category words whose shared-consonant count and average
 * length fit the difficulty, and places them through GetLine and GetLineDiag until the crossing
 * count is met. It then adds trimmed decoys and fills the remaining cells. SelectedAnswer matches
 * a player's drag against the placed Words and updates basescore, hiddenbonus and timeLeft.
 * saveSettings and loadSettings round-trip the state through a string-keyed map, and
 * LoadCategories must fill CategoryList before any board is built.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import zennerel.AppSettingsManager;
import zennerel.IAppSettings;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.SaladScores;
import zennerel.base.TimeSpan;

/**
 * Holds all of the state and (non-visual) game logic for a Word Search Book
 * game. Keeps track of the player's session and all of the session's
 * words, the gameboard. As such, this class is responsible for creating a new
 * board and tracking the player's performance. Supports saving and loading of
 * game state via the methods defined in the IAppSettings interface.
 */
public class GameModel extends SaladGameComponent implements IAppSettings {

    public Random rand;
    public ArrayList<Word> WordList;
    public Category Category;
    /**
     * Target number of placements that must share cells with letters already on the grid;
     * GenerateBoard regenerates until exactly this many crossings occur.
     */
    private int numCrossings;
    public int basescore;
    public int hiddenbonus;
    /**
     * Probability of writing a word backwards, compared against the same random draw that picks
     * the direction.
     */
    public double reverseProb;
    public int words;
    /**
     * Upper limit on trimmed word fragments placed as false leads after the real words.
     */
    public int numDecoys;
    /**
     * Period of fully random filler: every numRandoms-th empty cell gets a uniform A-Z letter
     * instead of one drawn from the chosen words; it must be at least 1 because it bounds
     * rand.nextInt.
     */
    public int numRandoms;
    /**
     * Score multiplier: NewGame sets a base per difficulty and NewBoard scales it by how many
     * decoys, crossings, diagonals and reversals the board actually got.
     */
    public double difficultymult;
    /**
     * Counts measured on the generated board, reset at the start of each generation attempt and
     * fed into the multiplier formula.
     */
    public int numactdiags;
    public int numactcrossings;
    public int numrevs;
    public int numactdecoys;
    /**
     * Number of placed words flagged secret on Hard and Expert; secret words earn hiddenbonus and
     * are not needed to finish the board.
     */
    public int numSecretWords;
    /**
     * Direction split for a draw in [0,1): below 0.3 vertical, below 0.6 horizontal, otherwise
     * diagonal, so diagonals get about 40 percent.
     */
    private final double horizProb = 0.3;
    private final double vertProb = 0.3;
    /**
     * Shared by all instances and filled by LoadCategories.
     */
    public static ArrayList<Category> CategoryList = new ArrayList<Category>();
    public static final int N = 10;
    /**
     * Added to both coordinates returned by GetLine and GetLineDiag to signal a location that
     * crosses existing letters; callers subtract it back off.
     */
    private final int RET_OFFSET = 100;
    /**
     * Added on top by GetLineDiag for an up-right diagonal, so a crossing upward result carries
     * both offsets, e.g. row 4 comes back as 1104.
     */
    private final int DIAG_RET_OFFSET = 1000;
    private final int MIN_DECOY_SIZE = 2;
    /**
     * Caps placement attempts per word, decoy attempts, and the number of word-set draws before
     * the average-length requirement is dropped.
     */
    private final int MAX_TRIES = 20;
    /**
     * Numerator of the non-KeepItGoing time bonus, so finishing in 300 seconds yields 2000 points.
     */
    private final int BONUS_CONST = 600000;
    private static boolean loaded = false;
    public char[][] Grid;
    /**
     * Holds the [low, high] shared-consonant bounds for the current category and difficulty,
     * filled by computeDifficultyIndex.
     */
    public double[] difficultyIndex;
    public TimeSpan totalTime;
    public TimeSpan timeLeft;
    public int level;
    public boolean GamePaused;
    public boolean GameInProgress;
    public boolean HasUpdatedAchievements;
    private Direction[] directions = new Direction[] {Direction.DIAGONAL, Direction.HORIZONTAL, Direction.VERTICAL};
    /**
     * Accepted range for the average length of the drawn words, keyed by difficulty.
     */
    private Map<AppSettings.WordSearchDifficulty, double[]> lens = new HashMap<AppSettings.WordSearchDifficulty, double[]>();
    /**
     * Pending "+N seconds" popups added when a word is found in KeepItGoing.
     */
    public List<BonusAnimObject> Bonuses = new ArrayList<BonusAnimObject>();
    
    /**
     * Recycles Word objects between boards; GenerateBoard frees every Word of the previous list
     * and of each failed attempt back into it.
     */
    Pool<Word> wordPool = new Pool<Word>()
    {
    	@Override
        protected Word newObject ()
        {
            return new Word();
        }
    	
    	@Override
        public Word obtain()
    	{
    		Word result = super.obtain();
    		// Pooled Words keep their last values, so clearing here keeps a reused Word from
    		// carrying over an earlier board's coordinates or selection state.
    		result.clear();
    		return result;
    	}
    };
    /**
     * The directions in which words may be added to the board
     */
    public enum Direction {
        VERTICAL, HORIZONTAL, DIAGONAL;
    }

    /**
     * Constructor. Sets up the grid and the word length bounds for each difficulty.
     */
    public GameModel(SaladGame game) {
        super(game);

        rand = new Random();
        // A new char[N][N] starts all '\0', which marks an empty cell everywhere in this class.
        Grid = new char[N][N];
        difficultyIndex = new double[2];
        
        // Hard and Expert share this same array instance.
        double[] hardLens = {5.501, 6.01};
        lens.put(AppSettings.WordSearchDifficulty.Easy, new double[] {6.01, 7.01});
        lens.put(AppSettings.WordSearchDifficulty.Medium, new double[] {5.501, 6.01});
        lens.put(AppSettings.WordSearchDifficulty.Hard, hardLens);
        lens.put(AppSettings.WordSearchDifficulty.Expert, hardLens);
        totalTime = new TimeSpan();
        timeLeft = new TimeSpan();
    }
        
    /**
     * Starts a new game
     */
    public void NewGame(Category category, AppSettings.WordSearchDifficulty difficulty, boolean testmode)
    {
    	int tries = 0;
    	while(tries < 1)
    	{
    		Category = category;
    		level = 0;
    		// The counts come from the difficulty parameter, while GenerateBoard,
    		// computeDifficultyIndex and SelectedAnswer read
    		// AppSettingsManager.appSettings.Difficulty, so callers should pass the same value. In
    		// the Easy, Medium and Hard branches a game mode other than the three handled leaves
    		// words unchanged.
    		if(difficulty == AppSettings.WordSearchDifficulty.Easy)
	        {
				if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
				{
	        		words = 8;
				}
				else if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
				{
					words = 6;
				}
				else if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
				{
					words = 5;
					// Only KeepItGoing gets a countdown, dropping by 10 seconds per difficulty
					// step from 60 on Easy to 30 on Expert.
					timeLeft = TimeSpan.fromSeconds(60);
				}
	        	numCrossings = 2;
	        	reverseProb = 0;
	        	numDecoys = 2;
	        	// With numRandoms 1 every empty cell passes the random-letter test, so Easy filler
	        	// is entirely uniform A-Z letters.
	        	numRandoms = 1;
	        	difficultymult = 1.0;
	        	numSecretWords = 0;
	        }
	        else if(difficulty == AppSettings.WordSearchDifficulty.Medium)
	        {
	        	if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
				{
	        		words = 10;
				}
				else if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
				{
					words = 8;
				}
				else if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
				{
					words = 6;
					timeLeft = TimeSpan.fromSeconds(50);
				}
	        	numCrossings = 4;
	        	reverseProb = 0.15;
	        	numDecoys = 3;
	        	numRandoms = 3;
	        	difficultymult = 1.8;
	        	numSecretWords = 0; 
	        }
	        else if(difficulty == AppSettings.WordSearchDifficulty.Hard)
	        {
	        	if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
				{
	        		words = 12;
			    	numSecretWords = 1;
				}
				else if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
				{
					words = 10;
			    	numSecretWords = 0;
				}
				else if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
				{
					words = 8;
			    	numSecretWords = 0;
					timeLeft = TimeSpan.fromSeconds(40);
				}
	        	numCrossings = 6;
	        	reverseProb = 0.35;
	        	numDecoys = 8;
	        	numRandoms = 5;
	        	difficultymult = 3.0;
	        }
	        else
	        {
	        	words = 12;
	        	if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
				{
	        		// Expert Classic gets 2 or 3 secret words; NewBoard rerolls this within the
	        		// same range for each board.
	        		numSecretWords = rand.nextInt(2) + 2;
				}
				else if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
				{
			    	numSecretWords = 0;
				}
				else if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
				{
					words = 8;
			    	numSecretWords = 0;
					timeLeft = TimeSpan.fromSeconds(30);
				}
	        	numCrossings = 6;
	        	reverseProb = 0.5;
	        	numDecoys = 8;
	        	// GenerateBoard excludes Expert from uniform filler letters by difficulty, so this
	        	// value only has to be a valid bound for rand.nextInt.
	        	numRandoms = Integer.MAX_VALUE;
	        	difficultymult = 3.0;	        	
	        }
	        
	    	// NewBoard multiplies difficultymult in place, so the base value must be set above
	    	// before each call.
	    	NewBoard();
	    	tries++;
    	}
    	
    	// Scores and elapsed time are reset only after the board exists; timeLeft keeps whatever
    	// the branch above set, or its previous value outside KeepItGoing.
    	totalTime.zero();
        basescore = 0;
        hiddenbonus = 0;
        
        if(false)
        {
        	for (Word cur: WordList)
        	{
        		cur.selected = true;
        	}
        	WordList.get(0).selected = false;
        }
        
        ResetGameDisplay();
        this.GameInProgress = true;
        this.GamePaused = false;
        this.HasUpdatedAchievements = false;
    }
    
    /**
     * Generates a New Board
     */
    public void NewBoard()
    {
    	// Swaps the passed Category for the CategoryList entry with the same File so its loaded
    	// statistics (min, q1, q2, max) are used; with no match the passed object stays.
    	for(int i = 0; i < CategoryList.size(); i++)
    	{
        	Category temp = CategoryList.get(i);
    		if(Category.File.equals(temp.File) )
        	{
        		Category = temp;
        		break;
        	}
        }
        ArrayList<String> categoryWords = Category.GetWordList();
        for(int i = 0; i < N; i++)
    	{
    		for(int j = 0; j < N; j++)
    		{
    			Grid[i][j] = '\0';
    		}
    	}
        ResetBoard();
        numactcrossings = 0;
        numactdiags = 0;
        numrevs = 0;
        numactdecoys = 0;
        // Only a value above 1, which only Expert Classic sets, is rerolled to 2 or 3 for each
        // board.
        if(numSecretWords > 1)
        {
        	numSecretWords = rand.nextInt(2) + 2;
        }
        // Fills the difficultyIndex field; GenerateBoard computes its own local copy of the same
        // bounds.
        this.computeDifficultyIndex(difficultyIndex);
        WordList = GenerateBoard(categoryWords);
        
        double scale = 4.0;
        // Each ratio is 1.0 when the board hits its target, so dividing by 4 keeps the factor near
        // 1. Easy example: 2 of 2 decoys, 2 of 2 crossings, 2 diagonals among 8 words (2/3.2 =
        // 0.625) and no reversals (0/0.001 = 0) give (1 + 1 + 0.625 + 0)/4 = 0.656, times the base
        // 1.0. The 0.001 keeps the reversal term finite when reverseProb is 0.
        difficultymult *= ((double) numactdecoys/numDecoys + (double) numactcrossings/numCrossings + numactdiags/(0.4*words) + numrevs/(0.001 + reverseProb*words))/scale;
        difficultymult = Math.max(0.5, difficultymult);

    }

    /**
     * Hook for subclasses to reset the game display; does nothing here.
     */
    protected void ResetGameDisplay(){}
    
    /**
     * Resets the grid
     */
    private void ResetBoard()
    {
    	for(int i = 0; i < N; i++)
        {
        	for(int j = 0; j < N; j++)
        	{
        		Grid[i][j] = '\0';
        	}
        }
    }

    /**
     * Checks that each Word reads forwards or backwards between its stored ends: equal x walks the
     * second index, equal y walks the first, x0 greater than x1 walks up-right, and anything else
     * walks down-right.
     */
    private boolean validateBoard()
    {
    	for(Word w: WordList)
    	{
    		int x0 = w.x0;
    		int y0 = w.y0;
    		int x1 = w.x1;
    		int y1 = w.y1;
    		
    		
    		String tmp = "";
    		if (x0 == x1)
    		{
    			for (int i = 0; i < (w.DisplayWord.length()); i++)
    			{
    				tmp += Grid[x0][y0+i];
    			}
    		}
    		else if (y0 == y1)
    		{
    			for (int i = 0; i < w.DisplayWord.length(); i++)
    			{
    				tmp += Grid[x0+i][y0];
    			}
    		}
    		else if(x0 > x1)
    		{
    			for (int i = 0; i < w.DisplayWord.length(); i++)
				{
    				tmp += Grid[x0-i][y0+i];
				}
    			
    		}
    		else
    		{
    			for (int i = 0; i < w.DisplayWord.length(); i++)
				{
    				tmp += Grid[x0+i][y0+i];
				}
    		}
    		
    		// toCharArray supplies a fresh array for Reverse to flip in place.
    		String s = new String(Reverse(w.DisplayWord.toCharArray()));
    		if(!tmp.equalsIgnoreCase(w.DisplayWord) && !tmp.equalsIgnoreCase(s))
    		{
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Generates a new game board using the specified dictionary of words.
     */
    public ArrayList<Word> GenerateBoard(ArrayList<String> dictionary)
    {
    	// This local Random shadows the rand field; GetLine and GetLineDiag still draw from the
    	// field.
    	Random rand = new Random();
    	AppSettings.WordSearchDifficulty difficulty = AppSettingsManager.appSettings.Difficulty;
    	boolean complete = false;
    	String allLetters = "";
    	int chars_filled = 0;
    	ArrayList<String> tempdict = new ArrayList<String>(words);
    	ArrayList<Word> map = new ArrayList<Word>();
    	ArrayList<Integer> blackList = new ArrayList<Integer>();
    	int[] loc = new int[2];
    	int[] terminals = new int[2];
    	double[] bounds = new double[2];
    	
    	// Returns the previous board's Words to the pool before this board's Words are obtained.
    	if(this.WordList!= null)
    	{
    		for (Word word : this.WordList)
    			wordPool.free(word);
    		
    		this.WordList.clear();
    	}
    	
    	// Each pass is one full attempt: pick a word set and place every word. It succeeds only if
    	// all words fit, no word gave up, and the crossing count equals numCrossings exactly.
    	while(!complete)
    	{
    		numactcrossings = 0;
    		numactdiags = 0;
    		numrevs = 0;
    		numactdecoys = 0;
    		int secretNumCounter = 0;
    		for (Word word: map)
    			wordPool.free(word);
    		
    		map.clear();
    		chars_filled = 0;
    		int crossings = 0;
    		double index = -1.0;
	    	double avg = 0.0;
	    	int count = 0;
	    	this.computeDifficultyIndex(bounds);
	    	double max_score_temp = -1.0;
	    	ArrayList<String> best_temp_list = null;
	    	// Keeps drawing random word sets until the shared-consonant index lies within the
	    	// bounds. For the first MAX_TRIES draws the average length must also fall in the
	    	// difficulty's lens range; after that, length no longer matters. Example: 8 Easy words
	    	// totalling 52 letters average 6.5, inside 6.01 to 7.01.
	    	while (index < bounds[0] || index > bounds[1] || (count < MAX_TRIES && (avg < lens.get(difficulty)[0] || avg > lens.get(difficulty)[1])))
	    	{
	    		avg = 0.0;
		    	tempdict.clear();
		    	blackList.clear();
		    	// Picks distinct dictionary indices, so the dictionary must hold at least words
		    	// entries or this loop cannot end.
		    	while(tempdict.size() < words)
		    	{
		    		int temp = rand.nextInt(dictionary.size());
		
		    		if(!blackList.contains(temp))
		    		{
	    				tempdict.add(dictionary.get(temp));
	    				avg += dictionary.get(temp).length();
	    				blackList.add(temp);
	    			}
		    	}
		    	
		    	avg = (avg/words);
		    	index = computeIndex(tempdict);
		    	if (index > max_score_temp){
		    		max_score_temp = index;
		    		best_temp_list = tempdict;
		    	}
		    	count += 1;
	    	}
	    	
	    	if(count == MAX_TRIES){
	    		tempdict = best_temp_list;
	    	}
	    	
		    // Filler drawn from this concatenation repeats the chosen words' letters at their own
		    // frequencies.
		    allLetters = "";
		    for(String str : tempdict)
		    {
		    	allLetters += str; 
		    }
		    
	    	boolean noString = false;
    		for(String str: tempdict)
    		{
    			if(noString)
    				break;
    			
    			char[] arr = str.toCharArray();
    			loc[1] = -1;
    			loc[0] = -1;
    			Direction dir = Direction.DIAGONAL;
    			int tries = 0; 
	    		boolean flipdiag = false;
	    		boolean didrev = false;
    			// A word keeps retrying directions and positions until it gets a location or
    			// MAX_TRIES attempts pass.
    			while(loc[0] == -1 && tries < MAX_TRIES)
    			{
    				double temp = rand.nextDouble();
    				
    				// get random direction
    		    	didrev = false;
    				if(temp < vertProb)
    					dir = Direction.VERTICAL;
    				else if(temp < horizProb + vertProb)
    					dir = Direction.HORIZONTAL;
    				else
    					dir = Direction.DIAGONAL;
    				
    				// The direction draw is reused here, so reversal happens only for small draws.
    				// At reverseProb 0.35, every vertical pick and the horizontal picks below 0.35
    				// are reversed, while diagonal picks (draws of 0.6 and up) never are. Reverse
    				// flips arr in place, so the flip carries into later tries.
    				if(temp < reverseProb)
    				{
    					didrev = true;
    					arr = Reverse(arr);
    				}
    				// get random available location in this direction
    				GetLine(Grid, dir, new String(arr), crossings < numCrossings && tries < MAX_TRIES/2  && map.size() > 1,  loc);
    				// Strips the up-right marker and reverses the letters, because GetLineDiag
    				// matched them in reversed order and the write below runs up-right from loc.
    				if(dir == Direction.DIAGONAL && loc[0] > DIAG_RET_OFFSET - 1)
	    			{
	    				flipdiag = true;
	    				loc[0] -= DIAG_RET_OFFSET;
	    				loc[1] -= DIAG_RET_OFFSET;
	    				arr = Reverse(arr);
	    			}
    				// A value still above 99 marks a crossing, so the offset is removed and the
    				// crossing counted.
    				if(loc[0] > RET_OFFSET -1)
    				{
    					loc[0] -= RET_OFFSET;
    					loc[1] -= RET_OFFSET;
    					crossings += 1;
    					break;
    				}
    				tries += 1;
    			}
    			numactcrossings = crossings;
    			if(didrev)
    				numrevs += 1;
    			// After MAX_TRIES failures the grid is cleared and the rest of the set skipped,
    			// leaving this attempt incomplete so the outer loop starts over.
    			if(tries >= MAX_TRIES) // we hit a wall, so try again
    			{
    				ResetBoard();
    				noString = true;
    				continue;
    			}
    			else
    			{
    				// sucessfully found a line
    				for(int i = 0; i < arr.length; i++)
    				{
    					// Horizontal letters go along the second index, vertical along the first,
    					// and diagonal ones down-right or, when flipped, up-right.
    					if(dir == Direction.HORIZONTAL)
    					{
    						Grid[loc[0]][loc[1] + i] = arr[i];
    					}
    					else if(dir == Direction.VERTICAL)
    					{
    						Grid[loc[0] + i][loc[1]] = arr[i];
    					}
    					else
    					{
    						if(flipdiag)
    							Grid[loc[0] - i][loc[1] + i] = arr[i];
    						else
    							Grid[loc[0] + i][loc[1] + i] = arr[i];
    					}
    				}
    				// End cell of the word; e.g. a 5-letter word flipped diagonally from (7,2)
    				// ends at (3,6).
    				if (dir == Direction.HORIZONTAL)
    				{
    					terminals[0] = loc[0];
    					terminals[1] = loc[1] + arr.length - 1;
    				}
    				else if (dir == Direction.VERTICAL)
    				{
    					terminals[0] = loc[0] + arr.length - 1;
    					terminals[1] = loc[1]; 
    				}
    				else
    				{
    					if(flipdiag)
    					{
    						terminals[0] = loc[0] - (arr.length - 1);
    						terminals[1] = loc[1] + arr.length - 1;
    					}
    					else
    					{
    						terminals[0] = loc[0] + arr.length - 1;
    						terminals[1] = loc[1] + arr.length - 1;
    					}
    					numactdiags += 1;
    				}
    				chars_filled += str.length();
    				Word newWord = this.wordPool.obtain();
					// The first numSecretWords successfully placed words become secret, and only
					// on Hard or Expert; since the set's order is random, so is the choice of
					// secret words.
					newWord.set(str, loc[0], loc[1], terminals[0], terminals[1], 
							secretNumCounter < numSecretWords && 
							(difficulty == AppSettings.WordSearchDifficulty.Hard || 
							difficulty == AppSettings.WordSearchDifficulty.Expert));
						
    				map.add(newWord);
    				
    				secretNumCounter++;
    			}
    				
    		}
    		if(map.size() == words && crossings == numCrossings && !noString)
    		{
    			complete = true;
    		}
    		else
    		{
    			complete = false;    			
    		}
    	}
    	
    	
    	int counter = 0;
		int itr = 0;
    	// Decoys are added until numDecoys fit, MAX_TRIES attempts pass, or the letters written so
    	// far reach N*N - 2.
    	while(chars_filled < N*N - 2 && counter < numDecoys &&  itr < MAX_TRIES)
    	{
    		// get a random word, trim it, and add it in
    		String temp = tempdict.get(rand.nextInt(tempdict.size()));
    		String original = temp;
    		// A decoy starts as a prefix of a chosen word, a third of its length but at least 2
    		// letters: "CROCODILE" gives "CRO", "PANDA" gives "PA".
    		if(temp.length()/3 < MIN_DECOY_SIZE)
    			temp = temp.substring(0, MIN_DECOY_SIZE);
    		else
    			temp = temp.substring(0, temp.length()/3);
    		
    		// A decoy is either the reversed prefix or the prefix extended with random uppercase
    		// letters until it is no longer a substring of its source word; e.g. "EL" from
    		// "ELEPHANT" plus 'E' is still contained, so another letter is appended.
    		if(rand.nextDouble() < reverseProb)
    			temp = new String(Reverse(temp.toCharArray()));
    		else
    		{
    			do
    			{
    				temp = temp + (char) (rand.nextInt(26) + 65);
    			}while(original.contains(temp));
    		}
    		
    		Direction dir = directions[rand.nextInt(directions.length)];
    		// Decoys never cross; they take only fully empty lines.
    		GetLine(Grid, dir, temp, false, loc);
    		boolean flipdiag = false;
    		if(dir == Direction.DIAGONAL && loc[0] > DIAG_RET_OFFSET - 1)
    		{
    			flipdiag = true;
    			loc[0] -= DIAG_RET_OFFSET;
    			loc[1] -= DIAG_RET_OFFSET;
    			temp = new String(Reverse(temp.toCharArray()));
    		}
    		// -1 means no empty line fit; the attempt counts against itr but adds no decoy.
    		if(loc[0] == -1)
    		{
    			// no free line for this decoy
    			itr += 1;
    			continue;
    		}
    		char[] arr = temp.toCharArray();
    		for(int i = 0; i < arr.length; i++)
			{
				if(dir == Direction.HORIZONTAL)
				{
					Grid[loc[0]][loc[1] + i] = arr[i];
				}
				else if(dir == Direction.VERTICAL)
				{
					Grid[loc[0] + i][loc[1]] = arr[i];
				}
				else
				{
					if(flipdiag)
						Grid[loc[0] - i][loc[1] + i] = arr[i];
					else
						Grid[loc[0] + i][loc[1] + i] = arr[i];
				}
				chars_filled += 1;
			}
    		counter += 1;
    		itr += 1;
		}
    	numactdecoys = counter;
    	counter = 0;
    	// Random phase for the uniform-letter test: with numRandoms 3 and mod 1, empty cells
    	// number 1, 4, 7 and so on get uniform A-Z letters.
    	int mod = rand.nextInt(numRandoms);
    	for(int i = 0; i < Grid.length; i++)
    	{
    		for(int j = 0; j < Grid[0].length; j++)
    		{
    			if(Grid[i][j] == '\0')
    			{
    				char temp = allLetters.toCharArray()[rand.nextInt(allLetters.length())];
    				// Non-Expert boards get uniform letters on the periodic cells, except when the
    				// decoy loop used up all MAX_TRIES attempts.
    				if(difficulty != AppSettings.WordSearchDifficulty.Expert && counter % numRandoms == mod && itr != MAX_TRIES)
    				{
    					temp = (char)(rand.nextInt(26) + 65);	
    				}
    				Grid[i][j] = temp;

    				counter += 1;
    			}
    		}
    	}
    	
    	// Orders the result by Word's own natural ordering.
    	Collections.sort(map);
    	return map;
    }
    
    /**
     * Attempts to find an empty line on the inputted 2D char array for this session.
     * Diagonal directions are handled by {@link #GetLineDiag(char[][], String, boolean, int[])}.
     * The found location is written to result, offset by RET_OFFSET for a crossing.
     * @return true if a location was found
     */
    private boolean GetLine(char[][] arr, Direction dir, String str, boolean cross, int[] result)
    {
    	if(dir == Direction.DIAGONAL)
    		return GetLineDiag(arr, str, cross, result);
    	
    	int length = str.length();
    	// Number of start positions along the word's direction: a 4-letter word in a 10-wide grid
    	// can start at 0 through 6, giving 7.
    	int index = N - length + 1;
    	int row = 0;
    	int col = 0;
    	// The random offset rotates where the scan begins; the modulo below wraps it, so every
    	// start position is still tried once.
    	int offset = rand.nextInt(index);

    	int m = index;
    	int n = index;
    	// Horizontal scans all N rows and only the columns where the word fits; vertical does the
    	// reverse.
    	if(dir == Direction.HORIZONTAL)
    		m = N;
    	else if(dir == Direction.VERTICAL)
    		n = N;
    	
    	StringBuilder strBuilder = new StringBuilder(str.toUpperCase());
    	int count;
    	StringBuilder tempBuilder;
    	
    	for(int i = 0; i < m; i++)
    	{
    		for(int j = 0; j < n; j++)
    		{
    			count = 0;
    			row = (offset+i) % m;
				col = (offset+j) % n ;
				tempBuilder = new StringBuilder();
    			for(int k = 0; k < length; k++) // do this for every letter starting here
	    		{
    				if(dir == Direction.HORIZONTAL)
        			{
        				// Summing char codes makes count zero only when every cell on the line is
        				// empty.
        				count += arr[row][col+k];
        				if(arr[row][col+k] != '\0')
        				{
        					tempBuilder.append(Character.toUpperCase(arr[row][col+k]));
        				}
        				else
        				{
        					tempBuilder.append(Character.toUpperCase(strBuilder.charAt(k)));
        				}
        			}
        			else if(dir == Direction.VERTICAL)
        			{
    	    			count += arr[row+k][col];
    	    			if(arr[row+k][col] != '\0')
        				{
    	    				tempBuilder.append(Character.toUpperCase(arr[row+k][col]));
        				}
        				else
        				{
        					tempBuilder.append(Character.toUpperCase(strBuilder.charAt(k)));
        				}
        			}
	    		}
    			// A crossing needs at least one occupied cell, and every occupied cell must hold
    			// the word's letter at that position; e.g. "CAT" over a line holding only A in the
    			// middle builds "CAT" and succeeds.
    			if(cross && strBuilder.toString().equalsIgnoreCase(tempBuilder.toString()) && count != 0)
    			{
    				result[0] = row + RET_OFFSET;
					result[1] = col + RET_OFFSET;
					return true;
    			}
    			else if(!cross && count == 0)
    			{
    				result[0] = row;
					result[1] = col;
    				return true;
    			}
    		}
    	}
    	
    	// On failure both slots hold -1, which callers test instead of the return value.
    	result[1] = -1;
    	result[0] = -1;
    	return false;
    }
    /**
     * Attempts to find an empty diagonal line on the 2D char array for this session.
     * A flipped diagonal is marked by adding DIAG_RET_OFFSET to the result.
     * @return true if a location was found
     */
    private boolean GetLineDiag(char[][] arr, String str, boolean cross, int[] result)
    {
    	int length = str.length();
    	int index = N - length + 1;
    	int row = 0;
    	int col = 0;
    	int m = index;
    	int n = index;
    	int min = 0;
    	int offset = rand.nextInt(index);
    	// The parity of flip picks which pass runs first: even starts with up-right diagonals, odd
    	// with down-right.
    	int flip = rand.nextInt(100);

    	StringBuilder strBuilder = new StringBuilder(str.toUpperCase());
    	StringBuilder tempBuilder;
    	int count;
    	int inc;
    	for(int a = 0; a < 2; a++)
    	{
    		m = index;
    		min = 0;
    		// The up-right pass compares against the reversed word and takes rows counted down
    		// from N-1, keeping every row at least length - 1 so that row - k stays on the grid.
    		if(flip % 2 == 0)
    		{
    			min = length + 1;
    			m = N;
    			strBuilder = new StringBuilder(new String(Reverse(strBuilder.toString().toCharArray())).toUpperCase());
    		}
        	for(int i = min; i < m; i++)
        	{
        		for(int j = 0; j < n; j++)
        		{
        			count = 0;
        			// Down-right starts are rows 0 to index - 1, so row + k stays on the grid.
        			row = (offset+i) % n;
        			if(flip % 2 == 0)
        			{
        				row = (N-1) - ((offset+i) % n);
        			}
    				col = (offset+j) % n ;
    				tempBuilder = new StringBuilder();
        			for(int k = 0; k < length; k++) // do this for every letter starting here
		    		{
        				if(flip % 2 == 0)
        					inc = row - k;
        				else
        					inc = row + k;
        				
        				count += arr[inc][col+k];
        				if(arr[inc][col+k] != '\0')
        				{
        					tempBuilder.append(Character.toUpperCase(arr[inc][col+k]));
        				}
        				else
        				{
        					tempBuilder.append(strBuilder.charAt(k));
        				}
		    		}
        			int add = 0;
        			if(flip % 2 == 0)
        				add = DIAG_RET_OFFSET;
        			if(cross && strBuilder.toString().equalsIgnoreCase(tempBuilder.toString()) && count != 0)
	    			{
	    				result[0] = add + row + RET_OFFSET;
						result[1] = add + col + RET_OFFSET;
						return true;
	    			}
					else if(!cross && count == 0)
					{
						result[0] = add + row;
						result[1] = add + col;
						return true;
					}
        			
        		}
        	}
        	// Restores the word's original order after an up-right first pass; the flipped parity
        	// on the second pass reverses it again if needed.
        	if(a == 0)
        	{
        		if(flip % 2 == 0)
            		strBuilder = new StringBuilder(new String(Reverse(strBuilder.toString().toCharArray())).toUpperCase());
        	}
        	// Incrementing flip switches parity, so the second pass scans the other diagonal
        	// direction.
        	flip += 1;
    	}
    	result[1] = -1;
    	result[0] = -1;
    	return false;
    }
    
    /**
     * Reverses the array in place.
     * @return the reversed array
     */
    private char [ ] Reverse (char [ ] arr) {
            // Swaps mirrored positions up to the middle, leaving the middle char of an odd length
            // in place, and returns the same array it was given.
            int len = arr.length ;
            int hLen = arr.length/2;
            int ii;
            char temp; 
    
	        for (int i=0; i < hLen; i++) {
	                ii = len-i-1;
	                temp = arr[i];
	                arr[i] = arr[ii];
	                arr[ii] = temp;
	          }
	        return arr;
    }
    
    /**
     * Attempts to locate the selected Word at the specified coordinates and marks it as found.
     * @return the word if found and not already claimed, otherwise null
     */
    protected Word SelectedAnswer(int startX, int startY, int endX, int endY)
    {
        String tempstr = "";
        int minX = Math.min(startX, endX);
        int minY = Math.min(startY, endY);
        int maxX = Math.max(startX, endX);
        int maxY = Math.max(startY, endY);
        int i;
        int j;
        
    	// Reads the cells under the drag. Straight lines are read from the smaller index to the
    	// larger; the four diagonal cases walk from the start cell toward the end, so a backwards
    	// diagonal drag yields the word reversed.
    	if(startX == endX)
        {
        	for(j = minY; j <= maxY; j++)
        	{
        		tempstr += Grid[startX][j];
        	}
        }
        else if(startY == endY)
        {
        	for(j = minX; j <= maxX; j++)
        	{
        		tempstr += Grid[j][startY];
        	}
        }
        else if(maxX == startX && maxY == startY) // bottom right
        {
        	i = startX;
	        j = startY;
	        while(i >= endX && j >= endY)
	        {
	        	tempstr +=Grid[i][j];
	        	i--;
	        	j--;
	        }
        }
        else if(maxX == startX && maxY == endY) // top right
        {
        	i = startX;
	        j = startY;
	        while(i >= endX && j <= endY)
	        {
	        	tempstr +=Grid[i][j];
	        	i--;
	        	j++;
	        }
        }
        else if(maxX == endX && maxY == startY)// bottom left
        {
        	i = startX;
	        j = startY;
	        while(i <= endX && j >= endY)
	        {
	        	tempstr +=Grid[i][j];
	        	i++;
	        	j--;
	        }
        }
        else // top left
        {
	        i = startX;
	        j = startY;
	        while(i <= endX && j <= endY)
	        {
	        	tempstr +=Grid[i][j];
	        	i++;
	        	j++;
	        }
        }
        
        Iterator<Word> iterator = WordList.iterator();
		Word word;
        while(iterator.hasNext())
		{
        	word = iterator.next();
        	// Only unselected words match, so a placed Word cannot be claimed twice; the drag may
        	// read the word forwards or backwards.
        	if(!word.selected && (word.DisplayWord.equalsIgnoreCase(tempstr) || word.DisplayWord.equalsIgnoreCase(new String(Reverse(tempstr.toCharArray())))))
			{
				word.selected = true;
				// Overwrites the placement coordinates with the player's drag endpoints.
				word.x0 = startX;
				word.x1 = endX;
				word.y0 = startY;
				word.y1 = endY;
				
				AppSettingsManager.appSettings.WordsFound++;				
				AppSettingsManager.appSettings.Achievements.AddWordsFound(1);
				if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
				{
					// Bonus time shrinks by one second per level down to a floor: Easy at level 3
					// adds max(2, 9) = 9 seconds, Expert at level 10 adds 1.
					int secondsAdded = 0;
					if (AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Easy)
						secondsAdded = Math.max(2, 12 - this.level);
					else if (AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Medium)
						secondsAdded = Math.max(2, 10 - this.level);
					else if (AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Hard)
						secondsAdded = Math.max(2, 9 - this.level);
					else if (AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Expert)
						secondsAdded = Math.max(1, 8 - this.level);
					this.timeLeft.add(TimeSpan.fromSeconds(secondsAdded));
					this.Bonuses.add(new BonusAnimObject(new Vector2(120, 120), "+ " + secondsAdded + " seconds"));

				}
				// Truncated to int; a 6-letter word at multiplier 1.8 adds 1620.
				basescore += (int) (word.DisplayWord.length()*150*difficultymult);
				
				if(word.isSecret)
				{
					// Shorter secret words pay more: 1111 * mult * (11 - length), so a 5-letter
					// secret word at 3.0 adds 19998.
					hiddenbonus += (int) (1111 * difficultymult * (7 - word.DisplayWord.length() + 4));
				}
				
				return word;
			}
		}       
        
		return null;
    }
    
    private boolean computeDifficultyIndex(double [] arr)
    {
    	// Easy and Medium take [min, q1] from the Category statistics, Hard and Expert [q2, max];
    	// any other difficulty returns false with bounds left at [0, 0].
    	boolean result = false;
    	arr [1] = 0.0;
    	arr [0] = 0.0;
    	AppSettings.WordSearchDifficulty difficulty = AppSettingsManager.appSettings.Difficulty;
    	
    	if(difficulty == AppSettings.WordSearchDifficulty.Easy || difficulty == AppSettings.WordSearchDifficulty.Medium)
        {
        	arr[0] = Category.min;
        	arr[1] = Category.q1;
        	
        	result = true;
        }
        else if(difficulty == AppSettings.WordSearchDifficulty.Hard || difficulty == AppSettings.WordSearchDifficulty.Expert)
        {
        	arr[0] = Category.q2;
        	arr[1] = Category.max;
        	
        	result = true;
        }
        	
    	return result;
    }
    
    private double computeIndex(ArrayList<String> list)
    {
    	return this.getIntersectionSize(list);
    }
    
    private int getIntersectionSize(ArrayList<String> list)
    {
    	int size = 0;
    	// Counts distinct non-vowel characters of each word that also appear in some later word;
    	// ["CAT", "COT", "DOG"] gives 2, for C and T. The vowel test only checks uppercase
    	// letters.
    	Map<Character, Boolean> intersection = new HashMap<Character, Boolean>();
    	for(int i = 0; i < list.size(); i++)
    	{
    		for(int j = i+1; j < list.size(); j++)
    		{
    			String s1 = list.get(i);
    			String s2 = list.get(j);
    			char c;
    			for(int s = 0; s < s1.length(); s++)
    			{
    				c = s1.charAt(s);
    				// count each shared consonant only once
    				if(s2.contains(""+c) && !intersection.containsKey(c) && !this.isVowel(c))
    				{
    					size += 1;
    					intersection.put(c, true);
    				}
    			}
    		}
    	}
    	
    	return size;
    }
    
    private boolean isVowel(char c)
 	{
	   	return (c == 'A' ||  c == 'E' || c == 'I' || c == 'O' || c == 'U');
	}
    
    public int difficultybonus()
    {
    	// Truncated to int; a multiplier of 0.656 gives 5248.
    	return (int) (difficultymult*8000);
    }
    
    public int timebonus()
    {
    	int result;
    	
    	// KeepItGoing rewards time survived at 10 points per second; other modes reward speed with
    	// BONUS_CONST divided by elapsed seconds.
    	if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
    		result = (int) (totalTime.totalSeconds()*10);
    	else
    		result  = (int) (BONUS_CONST/totalTime.totalSeconds());
    	return result;
    }
    
    public int finalscore()
    {
    	return basescore + difficultybonus() + timebonus() + hiddenbonus;
    }
    
    /**
     * A null WordList counts as incomplete; an empty list counts as complete.
     */
    public boolean boardComplete()
    {
    	if (this.WordList != null)
    	{
	    	boolean result = true;
			for(Word w:WordList)
			{
				// secret words are not required to complete the board
				if(!w.selected && !w.isSecret)
				{
					result = false;
					break;
				}
			}
			return result;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    public void SaveScore()
    {
		// Each game mode has its own score table, and any other mode saves nothing; the record is
		// tagged with difficulty and category name.
		String name;
		// add score to record
		if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
			name = "WORD_SEARCH_ANDROID";
		else if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
			name = "WORD_SEARCH_FLO_ANDROID";
		else if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
			name = "WORD_SEARCH_KIG_ANDROID";
		else
			return;
		
		this.game.getScoreManager(name).saveScore(
								new SaladScores.ScoreRecord(AppSettingsManager.saladSettings.PlayerName, this.finalscore() ),
								true, AppSettingsManager.appSettings.Difficulty.toString(), this.Category.Name);
		
    }
    
 // Serializes current game information
    @Override
    public void saveSettings(Map<String, Object> dict) {
    	// Clearing first leaves only this game's keys in the map.
    	dict.clear();
    	dict.put("GameInProgress", this.GameInProgress);
    	
    	dict.put("WordList", this.WordList);
        for(int i = 0; i < N; i++)
    	{
    		// Each grid row is stored as an N-char string; empty cells stay '\0' in it, and
    		// loadSettings copies them back as they are.
    		char[] row = new char[N];
    		for(int j = 0; j < N; j++)
    		{
    			row[j] = Grid[i][j];
    		}
    		
    		dict.put("Row"+i, new String(row));
    	}
        // Saved by Name, which loadSettings matches case-insensitively against CategoryList.
        dict.put("Category", this.Category.Name);
        
        dict.put("numCrossings", this.numCrossings);
        dict.put("reverseProb", this.reverseProb);
        dict.put("words",this.words);
        dict.put("numDecoys", this.numDecoys);
        dict.put("numRandoms", this.numRandoms);
        dict.put("difficultymult", this.difficultymult);
        dict.put("hiddenbonus", this.hiddenbonus);
        dict.put("basescore", this.basescore);
        
        dict.put("totalTime", this.totalTime.Ticks);
        dict.put("GameInProgress", this.GameInProgress);
        
        dict.put("numactdiags", this.numactdiags);
        dict.put("numactcrossings", this.numactcrossings);
        dict.put("numrevs", this.numrevs);
        dict.put("numactdecoys", this.numactdecoys);
        dict.put("numSecretWords", this.numSecretWords);
        // Stored only when timeLeft is non-null; loadSettings restores it only when the key is
        // present.
        if (timeLeft != null)
        	dict.put("timeLeftTicks", this.timeLeft.Ticks);
        dict.put("level", this.level);
        dict.put("HasUpdatedAchievements", HasUpdatedAchievements);
    }

    // Loads previously saved game information if any,
    // including the array of Word objects and the grid,
    // then calls ResetGameDisplay().
    @Override
    public void loadSettings(Map<String, Object> dict) {
    	// Nothing is restored unless the map holds a GameInProgress entry.
    	if (dict.containsKey("GameInProgress"))
    	{
    		this.Category = null;
    		String categoryfile = (String)dict.get("Category");
    		for(int i = 0; i < CategoryList.size(); i++)
    	    {
    	    	if(CategoryList.get(i).Name.equalsIgnoreCase(categoryfile))
    	    	{
    	    		this.Category = CategoryList.get(i);
    	    		break;
    	    	}
    	    }
    		
    		// An unknown category name returns with Category null and every other field untouched.
    		if(this.Category == null)
    			return;
    		
	    	this.WordList = (ArrayList<Word>) dict.get("WordList");
	    	
	    	// These keys are required: a missing one makes the unboxing cast throw
	    	// NullPointerException.
	    	this.numCrossings = (Integer) dict.get("numCrossings");
	    	this.reverseProb = (Double) dict.get("reverseProb");
	    	this.words = (Integer) dict.get("words");
	    	this.numDecoys = (Integer) dict.get("numDecoys");
	    	this.numRandoms = (Integer) dict.get("numRandoms");
	    	this.difficultymult = (Double) dict.get("difficultymult");
	    	
	    	this.totalTime = TimeSpan.fromTicks((Long) dict.get("totalTime"));
	    	
	    	this.numactdiags = (Integer) dict.get("numactdiags");
	    	this.numactcrossings = (Integer) dict.get("numactcrossings");
	    	this.numrevs = (Integer) dict.get("numrevs");
	    	this.numactdecoys = (Integer) dict.get("numactdecoys");
	    	this.numSecretWords = (Integer) dict.get("numSecretWords");
	    	if (dict.containsKey("timeLeftTicks"))
	    		this.timeLeft = new TimeSpan((Long) dict.get("timeLeftTicks"));
	    	if (dict.containsKey("level"))
	    		this.level = (Integer) dict.get("level");
	    	// Maps without hiddenbonus or basescore rebuild them from the selected Words with the
	    	// same formulas SelectedAnswer uses, adding onto the fields' current values.
	    	if(dict.containsKey("hiddenbonus"))
	    	{
	    		this.hiddenbonus = (Integer) dict.get("hiddenbonus");
	    	}
	    	else
	    	{
	    		for(Word word:this.WordList)
				{
					if(word.selected && word.isSecret)
						this.hiddenbonus += (int) (1111 * this.difficultymult * (7 - word.DisplayWord.length() + 4));
				}
	    	}
	    	if(dict.containsKey("basescore"))
	    	{
	    		this.basescore = (Integer) dict.get("basescore");
	    	}
	    	else
	    	{
	    		for(Word word:this.WordList)
				{
					if(word.selected)
						this.basescore += (int) (150*word.DisplayWord.length()*difficultymult);
				}
	    	}
	    	
	    	// A fresh grid is filled from Row0 through Row9, and each row string must hold at
	    	// least N chars.
	    	this.Grid = new char[N][N];
	    	
	    	for(int i = 0; i < N; i++)
	    	{
	    		String row = (String)dict.get("Row"+i);
	    		for(int j = 0; j < N; j++)
	    		{
	    			this.Grid[i][j] = row.charAt(j);
	    		}
	    	}
	    	this.GameInProgress = (Boolean) dict.get("GameInProgress");
	    	// A restored game starts paused, and ResetGameDisplay runs only after the words and
	    	// grid are in place.
	    	this.GamePaused = true;
	    	this.ResetGameDisplay();
	    	this.HasUpdatedAchievements = false;
	    	if (dict.containsKey("HasUpdatedAchievements"))
	    		this.HasUpdatedAchievements = (Boolean) dict.get("HasUpdatedAchievements");
    	}
    }
    
    /**
     * One "+N seconds" popup: Value holds its text, Location its position, Visible starts true,
     * and AnimTime starts as a new TimeSpan.
     */
    public class BonusAnimObject
    {
    	public TimeSpan AnimTime = new TimeSpan();
    	public Vector2 Location;
    	public String Value;
    	public boolean Visible;   	

    	public BonusAnimObject(Vector2 pos, String val)
    	{
    		Location = pos;
    		Value = val;
    		Visible = true;
    	}
    }
    
    /**
     * Reads wordlists/LIST_DATA.txt; each line holds a category's file stem followed by seven
     * space-separated numbers: avg, min, max, median, std, q1, q2, in that order.
     */
    public static boolean LoadCategories()
    {
    	if(!loaded)
    	{
    		String listData = Gdx.files.internal("wordlists/LIST_DATA.txt").readString();
    		String[] lines = listData.split("\n");
    		
    		for(int i = 0; i < lines.length; i++)
	    	{
	    		String line = lines[i];
	    		String[] arr = line.split(" ");
	    		// The word file is the stem plus ".txt", and the category name is the stem
	    		// uppercased.
	    		String filename = arr[0]+".txt";
	    		
	    		double avg = Double.parseDouble(arr[1]);
	    		double min = Double.parseDouble(arr[2]);
	    		double max = Double.parseDouble(arr[3]);
	    		double median = Double.parseDouble(arr[4]);
	    		double std = Double.parseDouble(arr[5]);
	    		double q1 = Double.parseDouble(arr[6]);
	    		double q2 = Double.parseDouble(arr[7]);
	    		
	    		// The constructor takes max before min, unlike the order in the file.
	    		CategoryList.add(new Category(arr[0].toUpperCase(), filename, avg, max, min, median, std, q1, q2));
	    		// loaded becomes true only once a line is processed, so an empty file leaves it
	    		// false and the next call reads again; the list is re-sorted after each add.
	    		loaded = true;
	    		Collections.sort(CategoryList);
	    	}
    	}
    	
    	return loaded;
    }
}
