/*
 * The end-of-game score popup. Once enabled it resets gameWonTime; update then steps gameEndAnim
 * through time, difficulty and hidden bonus phases while finalScoreAnim eases toward each running
 * total. draw shows each bonus once its phase begins. If any achievement was earned after the last
 * showing, an overlay fades in and alternate new-game and replay buttons replace the plain ones.
 * Buttons save the score and then start a new game, replay the category, or open achievements.
 * Other buttons rename the player through a text dialog or share the score.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.welneria.achievements.Achievement;

import java.util.Date;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.SaladUtil;
import zennerel.base.GameTime;
import zennerel.base.TimeSpan;

public class GameOverScreen extends SaladGameComponent implements Input.TextInputListener {
	public enum GameEndAnimState {
		DONE, FADING, ANIM_TIME_BONUS, ANIM_DIFF_BONUS, ANIM_HIDDEN_BONUS;
	}

	/**
	 * These indices follow the order of the buttons passed to initializeButtons.
	 */
	public final int NEWGAME_BUTTON = 0;
	public final int REPLAY_BUTTON = 1;
	public final int NAME_CHANGE = 2;
	public final int ACHIEVEMENTS_BUTTON = 3;
	public final int NEW_GAME_WITH_ACHIEVEMENT_BUTTON = 4;
	public final int REPLAY_WITH_ACHIEVEMENT_BUTTON = 5;
	public final int HEYZAP_BUTTON = 6;
	public TimeSpan gameWonTime;
	public GameEndAnimState gameEndAnim;
	public double finalScoreAnim;
	private final int END_FADE_MS = 1500;
	/**
	 * The wait works out to 450 ms and each bonus phase to 900 ms.
	 */
	private final int END_FADE_WAIT_MS = END_FADE_MS * 3 / 10;
	private final int END_BONUS_MS = END_FADE_MS * 6 / 10;
	private final int ACHIEVEMENT_MILLIS = 3000;
	private final double SCORE_ANIM_CONST = .5;
	private boolean achieveFlag;
	private boolean changingName;
	private Color _tempColor = new Color();

	public GameOverScreen(SaladGame game) {
		super(game);
	}

	@Override
	public void initialize() {
		super.initialize();
		this.initializeButtons(
				new SaladUtil.GameButton(new Vector2(300f, 808f), "newgamedarkbutton"),
				new SaladUtil.GameButton(new Vector2(300f, 908f), "replaybutton"),
				new SaladUtil.GameButton(new Vector2(300f, 303f), "namechange"),
				new SaladUtil.GameButton(new Vector2(440f, 844f), "achievementoverlay"),
				new SaladUtil.GameButton(new Vector2(210f, 768f), "newgamewithachievementbutton"),
				new SaladUtil.GameButton(new Vector2(210f, 858f), "replaycategorywithachievementbutton"),
				new SaladUtil.GameButton(new Vector2(320f, 392f), "heyzapbuttonsmall"));
		this.gameWonTime = new TimeSpan();
	}

	@Override
	public void onEnabledChanged() {
		super.onEnabledChanged();
		if (isEnabled()) {
			// The timer restarts at each enable, since every phase and the achievement overlay are
			// timed from it.
			this.gameWonTime.zero();
			this.gameEndAnim = GameEndAnimState.FADING;
			achieveFlag = false;
			for (Achievement cur : AppSettingsManager.appSettings.Achievements
					.GetAllAchievements()) {
				// Comparing with the last showing time flags only achievements this screen has not
				// yet announced.
				if (cur.IsAchieved()
						&& cur.AchievedAt
								.after(AppSettingsManager.appSettings.LastTimeShowedGameOverScreen)) {
					achieveFlag = true;
				}
			}
		}
	}

	public void resetAnimations() {
		this.gameEndAnim = GameEndAnimState.FADING;
		finalScoreAnim = 0f;
	}

	@Override
	public void input(String text) {
		// Strip any unsuitable characters from the
		// input string and handle too many chars
		String cleaned = text.trim().replace(",", "")
				.replace("|", "").replace(";", "");
		// For example " Ana,Ñ|Bo " becomes "AnaBo": trimmed, separators removed, then only chars
		// below 128 kept.
		StringBuilder finalStr = new StringBuilder();
		for (int i = 0; i < cleaned.length(); i++) {
			// Keep only ASCII characters
			if (cleaned.charAt(i) < 128) {
				finalStr.append(cleaned.charAt(i));
			}
		}
		String name = finalStr.toString();
		// Longer names are cut to their first 12 characters.
		if (name.length() > 12) {
			name = name.substring(0, 12);
		}
		// An empty result keeps the current player name.
		if (name.length() > 0) {
			AppSettingsManager.saladSettings.PlayerName = name;
		}
		changingName = false;
	}

	@Override
	public void canceled() {
		changingName = false;
	}

	@Override
	public void buttonSelected(int button) {
		GameModel model = (GameModel) game.getComponent("gameModel");
		// Any button press moves this timestamp forward, so the same achievements won't set
		// achieveFlag next time.
		AppSettingsManager.appSettings.LastTimeShowedGameOverScreen = new Date();
		if (button == NAME_CHANGE) {
			// The flag stops a second dialog opening while one is pending; input and canceled both
			// clear it.
			if (!changingName) {
				changingName = true;
				Gdx.input.getTextInput(this, "Set your player name",
						AppSettingsManager.saladSettings.PlayerName);
			}
		} else if (button == NEWGAME_BUTTON ||
				button == NEW_GAME_WITH_ACHIEVEMENT_BUTTON) {
			model.GameInProgress = false;
			model.SaveScore();
			game.startTransition("newGameScreen");
			this.childPopOut();
		} else if (button == REPLAY_BUTTON ||
				button == REPLAY_WITH_ACHIEVEMENT_BUTTON) {
			model.GameInProgress = false;
			model.SaveScore();
			// Replay reuses the model's current category and the saved difficulty without leaving
			// this flow by transition.
			model.NewGame(model.Category,
					AppSettingsManager.appSettings.Difficulty, false);
			this.childPopOut();
		} else if (button == ACHIEVEMENTS_BUTTON) {
			model.GameInProgress = false;
			model.SaveScore();
			game.startTransition("achievementsScreen");
			this.childPopOut();
		} else if (button == HEYZAP_BUTTON) {
			// "%,d" groups digits, so 12345 appears as 12,345 in the shared message.
			SaladGame.auxProvider.launchCheckinTask(
					String.format(
					"I just scored %,d points in %s mode on Word Search for Android!",
					model.finalscore(), AppSettingsManager.appSettings.GameMode.toString()));
		}
	}
	
	@Override
	protected SaladUtil.GameButtonState getButtonState(int button) {
		if (button == NAME_CHANGE) {
			return SaladUtil.GameButtonState.ClickableNormal;
		} else if (button == ACHIEVEMENTS_BUTTON && achieveFlag) {
			// The achievements button appears only once the 3000 ms overlay fade has finished.
			return gameWonTime.totalMilliseconds() > ACHIEVEMENT_MILLIS ?
					SaladUtil.GameButtonState.ClickableNormal: SaladUtil.GameButtonState.NonClickableInvisible;
		} else if ((achieveFlag && 
					(button == NEW_GAME_WITH_ACHIEVEMENT_BUTTON || 
					button == REPLAY_WITH_ACHIEVEMENT_BUTTON || 
					button == HEYZAP_BUTTON)) ||
					(!achieveFlag &&
					(button == NEWGAME_BUTTON ||
					button == REPLAY_BUTTON || 
					button == HEYZAP_BUTTON))) {
			// achieveFlag chooses which new-game and replay pair is shown, and the share button
			// appears either way. All of them wait for the animation to reach DONE.
			return gameEndAnim == GameEndAnimState.DONE ?
					SaladUtil.GameButtonState.ClickableNormal : SaladUtil.GameButtonState.NonClickableInvisible;
		} else {
			return SaladUtil.GameButtonState.NonClickableInvisible;
		}
	}

	@Override
	protected void onParentBack() {
		// Back acts like the plain new-game button.
		this.buttonSelected(NEWGAME_BUTTON);
	}

	@Override
	public void update(GameTime gameTime) {
		super.update(gameTime);
		GameModel model = (GameModel) game.getComponent("gameModel");
		// Get the current game scores for animations
		int currentgamescore = model.basescore;
		int finalscore = model.finalscore();
		int timebonus = model.timebonus();
		int difficultybonus = model.difficultybonus();
		int hiddenbonus = model.hiddenbonus;
		// endMillis is read before this frame's time is added, so phases are judged on the
		// previous total.
		double endMillis = gameWonTime.totalMilliseconds();
		double targetEndScore = currentgamescore;

		gameWonTime.add(gameTime.ElapsedGameTime);
		// With a 1500 ms fade, the time bonus starts after 1950 ms, difficulty after 2850, hidden
		// after 3750, and DONE after 4650. Before 1950, the target stays at the base score.
		if (endMillis > END_FADE_MS + END_FADE_WAIT_MS + END_BONUS_MS * 3) {
			this.gameEndAnim = GameEndAnimState.DONE;
			targetEndScore = finalscore;
		} else if (endMillis > END_FADE_MS + END_FADE_WAIT_MS + END_BONUS_MS * 2) {
			if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic) {
				this.gameEndAnim = GameEndAnimState.ANIM_HIDDEN_BONUS;
			} else {
				// Other modes skip the hidden bonus phase and finish a phase early.
				this.gameEndAnim = GameEndAnimState.DONE;
			}
			targetEndScore = currentgamescore + timebonus + difficultybonus
					+ hiddenbonus;
		} else if (endMillis > (END_FADE_MS + END_FADE_WAIT_MS + END_BONUS_MS)) {
			this.gameEndAnim = GameEndAnimState.ANIM_DIFF_BONUS;
			targetEndScore = currentgamescore + timebonus + difficultybonus;
		} else if (endMillis > (END_FADE_MS + END_FADE_WAIT_MS)) {
			this.gameEndAnim = GameEndAnimState.ANIM_TIME_BONUS;
			targetEndScore = currentgamescore + timebonus;
		}

		// Animate the displayed score toward the target score
		if (endMillis > (END_FADE_MS / 2)) {
			// At 16 ms per frame the factor is 0.5*16/30 ≈ 0.27, closing about 27% of the gap.
			// Below 0.25 it is raised to 0.25, and above 1 it becomes 0.95, so at 100 ms it is
			// 0.95.
			double animConst = SCORE_ANIM_CONST
					* (gameTime.ElapsedGameTime.totalMilliseconds() / 30f);
			if (animConst < .25) {
				animConst = .25;
			} else if (animConst > 1) {
				animConst = .95;
			}
			// Snapping within one point stops an endless approach that would never land on the
			// integer score.
			if (Math.abs(finalScoreAnim - targetEndScore) > 1) {
				finalScoreAnim += (targetEndScore - finalScoreAnim)
						* animConst;
			} else {
				// Close enough to the target, so snap to it
				finalScoreAnim = targetEndScore;
			}
		}
	}

	@Override
	public void draw(GameTime gameTime) {
		super.draw(gameTime);
		Vector2 offset = this.getTransitionOffset();
		float baseColor = getTransitionColor();
		float transitionVal = getTransitionValue();
		game.util.floatBitsToColor(_tempColor,baseColor);
		// The transition value becomes the alpha of both colors, so the popup and text fade as a
		// whole.
		_tempColor.a = transitionVal;
		float fadedBaseColor = _tempColor.toFloatBits();
		_tempColor.set(WordSearchGame.MAIN_COLOR);
		_tempColor.a = transitionVal;
		float fadedMainColor = _tempColor.toFloatBits(); 
		
		updateAllButtonPositions(offset);
		Texture popupTex = AssetHelper.getTexture("scorepopup");

        // The popup is centred on the base screen and shifted 35 units down.
        game.batch.Draw(popupTex,
                (game.baseWidth - popupTex.getWidth()) / 2,
                (game.baseHeight - popupTex.getHeight()) / 2 + 35,
                fadedBaseColor);
		drawAllButtons(fadedBaseColor);

		GameModel model = (GameModel)game.getComponent("gameModel");
		BitmapFont largeFont = AssetHelper.getFont("selectionFont");
		String playerStr = AppSettingsManager.saladSettings.PlayerName;
		// Without a stored name, "Player" is shown.
		if (playerStr == null) {
			playerStr = "Player";
		}
		int timebonus = model.timebonus();
		int difficultybonus = model.difficultybonus();
		int hiddenbonus = model.hiddenbonus;
		
		//The hidden bonus label is only shown in classic mode
        if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic) {
            game.batch.Draw(AssetHelper.getTexture("hiddenbonus"), 71f, 668f, fadedBaseColor);
        }

		//Overlay the achievement overlay if the player has gotten a new achievement
        if (achieveFlag && gameWonTime.totalMilliseconds() < ACHIEVEMENT_MILLIS) {
        	// The overlay alpha is the cube of elapsed time over 3000 ms, so it stays faint early:
        	// 0.125 at 1500 ms.
        	float lerp = (float) Math.pow(gameWonTime.totalMilliseconds()/(float)ACHIEVEMENT_MILLIS, 3);
            game.batch.Draw(AssetHelper.getTexture("achievementoverlay"), 312 + offset.x, 716 + offset.y, Color.toFloatBits(1f, 1f, 1f, lerp));        	
        }
        
        // Draw player name and score
		game.batch.DrawString(largeFont, playerStr,	100f, 316f, fadedMainColor);
		game.batch.DrawString(largeFont, String.format("%,d",(int)finalScoreAnim), 100f, 430f, fadedMainColor);
		
        // DONE has ordinal 0, below every bonus state, so it needs its own check; FADING, at
        // ordinal 1, shows no bonus.
        if (gameEndAnim.ordinal() >= GameEndAnimState.ANIM_TIME_BONUS.ordinal() || gameEndAnim == GameEndAnimState.DONE) {
			game.batch.DrawString(largeFont, String.format("%,d", timebonus), 350f, 536f, fadedMainColor);
		}
        if (gameEndAnim.ordinal() >= GameEndAnimState.ANIM_DIFF_BONUS.ordinal() || gameEndAnim == GameEndAnimState.DONE) {
			game.batch.DrawString(largeFont, String.format("%,d", difficultybonus), 350f, 603f, fadedMainColor);
		}
        if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic) {
            // The hidden bonus figure, like its label, is only drawn in classic mode.
            if (gameEndAnim.ordinal() >= GameEndAnimState.ANIM_HIDDEN_BONUS.ordinal() || gameEndAnim == GameEndAnimState.DONE) {
    			game.batch.DrawString(largeFont, String.format("%,d", hiddenbonus), 350f, 674f, fadedMainColor);
    		}
        }
    }
}
