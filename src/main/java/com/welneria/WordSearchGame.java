/*
 * Sets up the word search application: it registers the asset list, adds the loading screen and
 * the named screens, and saves and restores session state when the app is deactivated and loaded
 * again. The last two entries in the asset list carry code instead of a file name. The second of
 * them reads stored settings, restores the three score managers and any saved game, and picks the
 * first screen to show. onDeactivated writes the same score data and current game back to
 * AppSettingsManager.appSettings. It also sets the two start flags that the loading code reads on
 * the next launch, so the two places form a save and restore pair.
 */
package com.welneria;

import com.badlogic.gdx.graphics.Color;

import java.util.Arrays;
import java.util.List;

import zennerel.AppSettingsManager;
import zennerel.Asset;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.base.ApplicationOrientation;

public class WordSearchGame extends SaladGame 
{	
	/**
	 * The list is handed to AssetHelper.defineAssets in the constructor with each entry's load
	 * type (PreLoad, Demand or the default). The Execute code at the end looks up the "gameModel"
	 * component, so it relies on the constructor having registered it.
	 */
	private List<Asset> assets = Arrays.asList
	(
		new Asset("loading",Asset.Type.Texture,Asset.LoadType.PreLoad),
		new Asset("loadingbar",Asset.Type.Texture,Asset.LoadType.PreLoad),
		new Asset("mainFont",Asset.Type.SpriteFont),
		new Asset("selectionFont",Asset.Type.SpriteFont),
		new Asset("smallScoreFont",Asset.Type.SpriteFont),
		new Asset("scoreFont",Asset.Type.SpriteFont),
		new Asset("letterFont0",Asset.Type.SpriteFont),
		new Asset("letterFont1",Asset.Type.SpriteFont),
		new Asset("letterFont2",Asset.Type.SpriteFont),
		new Asset("letterFont3",Asset.Type.SpriteFont),
		new Asset("menuback",Asset.Type.Texture),
		new Asset("newgamebutton",Asset.Type.Texture),
		new Asset("mainmenubutton",Asset.Type.Texture),
		new Asset("resumegamebutton",Asset.Type.Texture),
		new Asset("pauseoverlay",Asset.Type.Texture),
		new Asset("gameplaymainmenubutton",Asset.Type.Texture),
		new Asset("pausebutton",Asset.Type.Texture),
		new Asset("highscoresbutton",Asset.Type.Texture),
		new Asset("instructionsbutton",Asset.Type.Texture),
		new Asset("soundbutton",Asset.Type.Texture),
		new Asset("confirmquit",Asset.Type.Texture),
		new Asset("nobutton",Asset.Type.Texture),
		new Asset("yesbutton",Asset.Type.Texture),
		new Asset("ratebutton",Asset.Type.Texture),
		new Asset("replaycategorywithachievementbutton",Asset.Type.Texture),
		new Asset("newgamewithachievementbutton",Asset.Type.Texture),
		new Asset("achievementsbutton",Asset.Type.Texture),
		new Asset("instructionsback",Asset.Type.Texture,Asset.LoadType.Demand),
		new Asset("instructions0",Asset.Type.Texture,Asset.LoadType.Demand),
		new Asset("instructions1",Asset.Type.Texture,Asset.LoadType.Demand),
		new Asset("leftarrow",Asset.Type.Texture),
		new Asset("rightarrow",Asset.Type.Texture),
		new Asset("newgameback",Asset.Type.Texture),
		new Asset("startbutton",Asset.Type.Texture),
		new Asset("easybutton",Asset.Type.Texture),
		new Asset("medbutton",Asset.Type.Texture),
		new Asset("hardbutton",Asset.Type.Texture),
		new Asset("expertbutton",Asset.Type.Texture),
		new Asset("easybuttonsel",Asset.Type.Texture),
		new Asset("medbuttonsel",Asset.Type.Texture),
		new Asset("hardbuttonsel",Asset.Type.Texture),
		new Asset("expertbuttonsel",Asset.Type.Texture),
		new Asset("classicbutton",Asset.Type.Texture),
		new Asset("firstletteronlybutton",Asset.Type.Texture),
		new Asset("keepitgoingbutton",Asset.Type.Texture),
		new Asset("classicbuttonsel",Asset.Type.Texture),
		new Asset("firstletteronlybuttonsel",Asset.Type.Texture),
		new Asset("keepitgoingbuttonsel",Asset.Type.Texture),
		new Asset("loadingbox",Asset.Type.Texture),
		new Asset("checkmark",Asset.Type.Texture),
		new Asset("gameback",Asset.Type.Texture),
		new Asset("singlecap",Asset.Type.Texture),
		new Asset("caphoriz",Asset.Type.Texture),
		new Asset("capvert",Asset.Type.Texture),
		new Asset("diagatex",Asset.Type.Texture),
		new Asset("diagbtex",Asset.Type.Texture),
		new Asset("achievementoverlay",Asset.Type.Texture),
		new Asset("scorepopup",Asset.Type.Texture),
		new Asset("hiddenbonus",Asset.Type.Texture),
		new Asset("replaybutton",Asset.Type.Texture),
		new Asset("newgamedarkbutton",Asset.Type.Texture),
		new Asset("namechange",Asset.Type.Texture),
		new Asset("leaderboardscreen",Asset.Type.Texture),
		new Asset("findmebutton",Asset.Type.Texture),
		new Asset("weeklyoption",Asset.Type.Texture),
		new Asset("justmeoption",Asset.Type.Texture),
		new Asset("alltimeoption",Asset.Type.Texture),
		new Asset("leaderboardmainmenubutton",Asset.Type.Texture),
		new Asset("selectbox",Asset.Type.Texture),
		new Asset("heyzapbutton",Asset.Type.Texture),
		new Asset("heyzapbuttonsmall",Asset.Type.Texture),
	    new Asset("achievementsback",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("progressbar",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("progressback",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("separationbar",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/blankachievement",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/newachievementoverlay",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/categories10",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/categories25",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/categories50",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/categories100",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/dictiondetective",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/fastfinder",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/played1",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/played25",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/played100",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/played250",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/speedysolver",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/wickedwordsmith",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/words100",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/words500",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/words1000",Asset.Type.Texture,Asset.LoadType.Demand),
	    new Asset("achievements/words5000",Asset.Type.Texture,Asset.LoadType.Demand),
		new Asset("sounds/button",Asset.Type.SoundEffect),
		new Asset("sounds/gameover",Asset.Type.SoundEffect),
		new Asset("sounds/secret",Asset.Type.SoundEffect),
		new Asset("sounds/wordfound",Asset.Type.SoundEffect),
		new Asset("sounds/click",Asset.Type.SoundEffect),
		new Asset(new Asset.Execute(this) { public void Call()
		{
			// Category loading is listed ahead of the settings entry below.
			GameModel.LoadCategories();
		}}),
		new Asset(new Asset.Execute(this) { public void Call()
		{
			// Settings must be loaded before ProcessUpdate runs and before any appSettings field
			// below is read.
			AppSettingsManager.loadSettings();
			AppSettingsManager.appSettings.ProcessUpdate();
			
			// The constructor registers "gameModel" as a GameModelXNA, so this cast matches.
			GameModelXNA model = (GameModelXNA)game.getComponent("gameModel");
			
			// Each score manager id is paired with its own appSettings field, and onDeactivated
			// saves to the same three fields, so the pairs must stay in step.
			game.getScoreManager("WORD_SEARCH_ANDROID").loadSettings(AppSettingsManager.appSettings.HighScoreData);
			game.getScoreManager("WORD_SEARCH_FLO_ANDROID").loadSettings(AppSettingsManager.appSettings.FloHighScoreData);
			game.getScoreManager("WORD_SEARCH_KIG_ANDROID").loadSettings(AppSettingsManager.appSettings.KigHighScoreData);
			
			// onDeactivated clears CurrentGameData before it may save a game, so this list is
			// empty when no game was saved.
			model.loadSettings(AppSettingsManager.appSettings.CurrentGameData);
			
			// Without saved game data both start flags are reset. For example, a stored
			// StartOnGameScreen of true with an empty list still leads to the main menu.
			if (AppSettingsManager.appSettings.CurrentGameData.size() == 0)
			{
				AppSettingsManager.appSettings.StartOnGameScoreScreen = false;
				AppSettingsManager.appSettings.StartOnGameScreen = false;
			}
			
			AppSettingsManager.appSettings.CurrentGameData.clear();
			
			if (AppSettingsManager.appSettings.StartOnGameScreen)
			{
				// If the session was on the game-over screen, its fade-in is started before the
				// transition to the game model.
				if (AppSettingsManager.appSettings.StartOnGameScoreScreen)
					model.gameOverScreen.childFadeIn();
				
				game.startTransition("gameModel");
			}
			else
				game.startTransition("mainMenu");
            
			// The flags and data are reset after the screen is chosen, so they affect only one
			// launch unless onDeactivated sets them again.
			AppSettingsManager.appSettings.StartOnGameScreen = false;
			AppSettingsManager.appSettings.StartOnGameScoreScreen = false;
			AppSettingsManager.appSettings.CurrentGameData.clear();
		}})
	);
	
	public WordSearchGame()
	{
		// Passes the same score id used below, a 600×1024 portrait size, and two colors whose
		// channels are 0–255 values divided by 255 (for example 113/255f ≈ 0.443).
		super("WORD_SEARCH_ANDROID",600,1024,ApplicationOrientation.Portrait,new Color(0, 113/255f, 188/255f, 1f),new Color(231/255f, 41/255f, 0/255f, 1f));
		
		// Java runs field initializers before the rest of the constructor body, so assets is
		// already filled here.
		AssetHelper.defineAssets(this, assets);
		
		// These names are the keys used later by getComponent and startTransition, such as
		// "gameModel" and "mainMenu".
		addLoadingScreenComponent(new LoadingScreen(this));
		addSaladComponent("mainMenu",new MainMenu(this));
		addSaladComponent("newGameScreen",new NewGameScreen(this));
		addSaladComponent("instructionScreen",new InstructionScreen(this));
		addSaladComponent("achievementsScreen",new AchievementsScreen(this));
		addSaladComponent("leaderboardScreen",new LeaderboardScreen(this));
		addSaladComponent("gameModel",new GameModelXNA(this));		
		
	}
	
	@Override
	protected void onActivated()
	{
		super.onActivated();
	}
	
	@Override
	protected void onDeactivated()
	{
		super.onDeactivated();
		
		// No state is touched or saved until AssetHelper reports the assets loaded.
		if (!AssetHelper.loaded())
			return;
		
		// A running game is marked paused when the app is deactivated; a model with no game in
		// progress is left as it is.
		if (((GameModel)getComponent("gameModel")).GameInProgress)
			((GameModel)getComponent("gameModel")).GamePaused = true;

		// Each score manager writes back to the field the loading code reads it from.
		getScoreManager("WORD_SEARCH_ANDROID").saveSettings(AppSettingsManager.appSettings.HighScoreData);
		getScoreManager("WORD_SEARCH_FLO_ANDROID").saveSettings(AppSettingsManager.appSettings.FloHighScoreData);
		getScoreManager("WORD_SEARCH_KIG_ANDROID").saveSettings(AppSettingsManager.appSettings.KigHighScoreData);
		
		GameModelXNA model = (GameModelXNA)getComponent("gameModel");
		
		// The flags and data are reset first, so whatever the checks below leave reflects only
		// this session. For example, on the main menu with no game in progress both flags end
		// false and the list stays empty.
		AppSettingsManager.appSettings.StartOnGameScreen = false;
		AppSettingsManager.appSettings.StartOnGameScoreScreen = false;
		AppSettingsManager.appSettings.CurrentGameData.clear();
		
		// The game is saved when its screen is showing, or when a game is in progress even though
		// another screen is up.
		if ((model.isEnabled() && model.isVisible()) || model.GameInProgress)		
			model.saveSettings(AppSettingsManager.appSettings.CurrentGameData);
		
		// Only an enabled, visible game screen makes the next launch open on it. A game in
		// progress behind the main menu is saved and reloaded, but the next launch still opens the
		// main menu.
		if (model.isEnabled() && model.isVisible())
		{
			AppSettingsManager.appSettings.StartOnGameScreen = true;
			
			// The loading code reads this flag to fade the game-over screen in again.
			if (model.gameOverScreen.isVisible())
				AppSettingsManager.appSettings.StartOnGameScoreScreen = true;
		}
	
        // Persists everything set above, including the score data and the current game.
        AppSettingsManager.saveSettings();
	}
	
}
