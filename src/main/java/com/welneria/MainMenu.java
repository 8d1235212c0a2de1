/*
 * Runs the main menu. It turns taps on its seven buttons into screen transitions, a sound toggle
 * and a review request, and shows lifetime counts of games played, words found and total points.
 * Each button's id is its position in the list passed to initializeButtons, so the constants,
 * buttonSelected and getButtonState all follow that order. The GameInProgress flag on the
 * "gameModel" component sets the resume button's state and decides whether starting a new game
 * needs the ConfirmNewGame overlay.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.SaladUtil;
import zennerel.base.GameTime;
import zennerel.base.Pair;

public class MainMenu extends SaladGameComponent {
	public MainMenu(SaladGame game) {
		super(game);
	}

	@Override
	public void initialize() {
		super.initialize();
		
		// Each entry's index here is its id in the constants below, so inserting or reordering
		// entries means renumbering them. The sound button alone gets an explicit null third
		// argument.
		initializeButtons(
				new SaladUtil.GameButton(new Vector2(300, 210), "newgamebutton"),
				new SaladUtil.GameButton(new Vector2(300, 300), "resumegamebutton"),
				new SaladUtil.GameButton(new Vector2(300, 390), "highscoresbutton"),
				new SaladUtil.GameButton(new Vector2(118, 990), "instructionsbutton"),
				
				new SaladUtil.GameButton(new Vector2(556, 980), "soundbutton", null),
				new SaladUtil.GameButton(new Vector2(118, 920), "ratebutton"),
				new SaladUtil.GameButton(new Vector2(300, 481), "achievementsbutton")
				);

		// It is registered as a child so drawChildren at the end of draw renders it over the menu;
		// it stays hidden until childFadeIn.
		confirmNewGame = new ConfirmNewGame(game);
		registerChild(confirmNewGame);
	}

	@Override
	public void onVisibleChanged() {
		// Any pending selection is dropped whenever visibility changes, so a press begun before a
		// transition cannot fire a button afterwards.
		isSelected = false;
		buttonSelected = -1;
	}
	
	@Override
	public void update(GameTime gameTime) {
		super.update(gameTime);
		
		// On the main menu the back button quits the app; the press is marked handled first.
		if (game.isBackButtonPressed()) {
			game.handledBackButton();
			Gdx.app.exit();
		}
	}
	
	private ConfirmNewGame confirmNewGame;
	
	private final int NEW_BUTTON = 0,
					RESUME_BUTTON = 1,
					HIGH_SCORES_BUTTON = 2,
					INSTRUCTIONS_BUTTON = 3,
					SOUND_BUTTON = 4,
					RATE_BUTTON = 5,
					ACHIEVEMENTS_BUTTON = 6,
					HEYZAP_BUTTON = 7;

	@Override
	public void buttonSelected(int button) {
		if (button == NEW_BUTTON) {
			// With no game running there is nothing to lose, so it goes straight to the new-game
			// screen; otherwise the overlay asks first.
			if (!((GameModel)game.getComponent("gameModel")).GameInProgress) {
				game.startTransition("newGameScreen");
			} else {
				confirmNewGame.childFadeIn();
			}
		}
		else if (button == RESUME_BUTTON) {
			if (((GameModel)game.getComponent("gameModel")).GameInProgress)
				game.startTransition("gameModel");
		}
		else if (button == HIGH_SCORES_BUTTON) {
			game.startTransition("leaderboardScreen");
		}
		else if (button == SOUND_BUTTON) {
			// Flips the shared effects setting. The button sound plays only after effects are
			// turned on, so turning them off is silent.
			AppSettingsManager.saladSettings.SFXEnabled = !AppSettingsManager.saladSettings.SFXEnabled;
			
			if (AppSettingsManager.saladSettings.SFXEnabled)
				game.soundsEngine.playSoundEffect("sounds/button");
		}
		else if (button == INSTRUCTIONS_BUTTON) {
			game.startTransition("instructionScreen");
		}
		else if (button == RATE_BUTTON) {
			SaladGame.auxProvider.launchReviewTask();
		} else if (button == ACHIEVEMENTS_BUTTON) {
			game.startTransition("achievementsScreen");
		} else if (button == HEYZAP_BUTTON) {
			SaladGame.auxProvider.launchCheckinTask("I just checked in to the best Word Search game on Android!");
		}
	}

	@Override
	protected SaladUtil.GameButtonState getButtonState(int button) {
		if (button == RESUME_BUTTON) {
			// Resume is grey and can't be pressed without a game in progress; the sound button
			// stays pressable but greys out while effects are off.
			return ((GameModel)game.getComponent("gameModel")).GameInProgress ? SaladUtil.GameButtonState.ClickableNormal : SaladUtil.GameButtonState.NonClickableGrey;
		} else if (button == SOUND_BUTTON) {
			return AppSettingsManager.saladSettings.SFXEnabled ? SaladUtil.GameButtonState.ClickableNormal : SaladUtil.GameButtonState.ClickableGrey;
		}
		
		return SaladUtil.GameButtonState.ClickableNormal;
	}

	private Color _tempColor = new Color();
	@Override
	public void draw(GameTime gameTime) {
		super.draw(gameTime);

		Vector2 trans = getTransitionOffset();
		float color = getTransitionColor();
		
		// The transition colour is unpacked into the reused scratch colour, tinted by the main
		// colour and repacked, so the text fades with the background without allocating each
		// frame.
		game.util.floatBitsToColor(_tempColor, color);
		_tempColor.mul(WordSearchGame.MAIN_COLOR);
		float mainColor = _tempColor.toFloatBits(); 
		
		updateAllButtonPositions(trans);

		// Draw our background
		game.batch.Draw(AssetHelper.getTexture("menuback"), trans.x, trans.y, color);
		
		drawAllButtons(color);

		BitmapFont font = AssetHelper.getFont("selectionFont");

		// The counts are right-aligned at x 530. "%,d" adds grouping separators for the default
		// locale, so 12345 becomes "12,345".
		game.batch.DrawRightJustifiedString(font, String.format("%,d", AppSettingsManager.appSettings.GamesPlayed), trans.x + 530, trans.y + 665, mainColor);
		game.batch.DrawRightJustifiedString(font, String.format("%,d", AppSettingsManager.appSettings.WordsFound), trans.x + 530, trans.y + 727, mainColor);
		
		// shrinkString returns the font to use with the string for a width of 190. The x term
		// right-aligns at 530 by subtracting the measured width scaled by xInvRatio, and a font
		// other than selectionFont sits at y 800 instead of 791.
		Pair<BitmapFont, String> shrunkString = game.util.shrinkString(String.format("%,d", AppSettingsManager.appSettings.TotalPoints), font, AssetHelper.getFont("mainFont"), 190);
		game.batch.DrawString(shrunkString.first, shrunkString.second,
				trans.x + 530 - shrunkString.first.getBounds(shrunkString.second).width * game.xInvRatio,
				trans.y + (shrunkString.first == font ? 791 : 800),	mainColor);
		
		drawChildren(gameTime);
	}
	
	public class ConfirmNewGame extends SaladGameComponent {
		public ConfirmNewGame(SaladGame game) {
			super(game);
		}
		
		@Override
		public void initialize() {
			super.initialize();
			
			initializeButtons(
					new SaladUtil.GameButton(new Vector2(300, 520), "yesbutton"),
					new SaladUtil.GameButton(new Vector2(300, 620), "nobutton"));
		}
		
		public final int YES_BUTTON = 0, NO_BUTTON = 1;
		@Override
		public void buttonSelected(int button) {
			// Yes abandons the running game by clearing GameInProgress, which also greys out
			// resume. Either answer closes the overlay through childPopOut.
			if (button == YES_BUTTON) {
				((GameModel)game.getComponent("gameModel")).GameInProgress = false;
				game.startTransition("newGameScreen");
			}
			
			super.childPopOut();
		}
		
		@Override
		public void draw(GameTime gameTime) {
			super.draw(gameTime);
			
			Vector2 trans = getTransitionOffset();
			float color = getTransitionColor();
			
			updateAllButtonPositions(trans);
			
			Texture front = AssetHelper.getTexture("confirmquit");

			// The dialog texture is centred in the base-resolution frame and moves with the
			// transition offset.
			game.batch.Draw(front,
					trans.x + (game.baseWidth - front.getWidth()) / 2,
					trans.y + (game.baseHeight - front.getHeight()) / 2,
					color);


			drawAllButtons(color);
		}
	}
}
