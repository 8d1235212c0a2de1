/*
 * Lets the player pick a category, difficulty and game mode, then starts a game. Categories sit on
 * a scrolling wheel. Dragging inside scrollerRect moves scrollOffset directly, and a short tap
 * gives it a velocity. Each frame, updateScrollInfo decays that velocity, wraps the offset and
 * snaps it to a whole row, then takes the middle of the five visible slots as chosenCategory.
 * Difficulty and mode buttons come in plain/selected pairs at the same spot, and getButtonState
 * hides the one of each pair that doesn't match the saved setting. draw clips the wheel rows to
 * the table area with a GL scissor.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.SaladUtil;
import zennerel.base.GameTime;
import zennerel.base.TouchCollection;
import zennerel.base.TouchLocationState;

public class NewGameScreen extends SaladGameComponent {

	public NewGameScreen(SaladGame game) {
		super(game);
	}

	@Override
	public void initialize() {
		super.initialize();
		
		// Ids follow this list order, as in the constants below. Each "sel" entry shares its
		// position with its plain partner, so exactly one of each pair may be visible and
		// pressable.
		initializeButtons(
				new SaladUtil.GameButton(new Vector2(396, 911), "startbutton"),
				new SaladUtil.GameButton(new Vector2(113, 404), "easybutton"),
				new SaladUtil.GameButton(new Vector2(238, 404), "medbutton"),
				new SaladUtil.GameButton(new Vector2(363, 404), "hardbutton"),
				new SaladUtil.GameButton(new Vector2(485, 404), "expertbutton"),
				new SaladUtil.GameButton(new Vector2(117, 911), "mainmenubutton"),
				
				new SaladUtil.GameButton(new Vector2(113, 404), "easybuttonsel"),
				new SaladUtil.GameButton(new Vector2(238, 404), "medbuttonsel"),
				new SaladUtil.GameButton(new Vector2(363, 404), "hardbuttonsel"),
				new SaladUtil.GameButton(new Vector2(485, 404), "expertbuttonsel"),
				new SaladUtil.GameButton(new Vector2(175, 227), "classicbutton"),
				new SaladUtil.GameButton(new Vector2(300, 227), "firstletteronlybutton"),
				new SaladUtil.GameButton(new Vector2(425, 227), "keepitgoingbutton"),
				new SaladUtil.GameButton(new Vector2(175, 227), "classicbuttonsel"),
				new SaladUtil.GameButton(new Vector2(300, 227), "firstletteronlybuttonsel"),
				new SaladUtil.GameButton(new Vector2(425, 227), "keepitgoingbuttonsel")
				);
		
		// This is the wheel's touch area in base coordinates: full width, y 521 to 811, treated as
		// five slots of 58 when a tap is measured.
		scrollerRect = new Rectangle(0, 521, 600, 290);
	}

	@Override
	public void update(GameTime gameTime) {
		if (!game.isTransitioning) {
			updateButtonRects();
			updateUserInput();

			updateScrollInfo();
		}
	}

	@Override
	protected void onVisibleChanged() {
		super.onVisibleChanged();
		
		if (visible) {
			scrollVel = 0;
			// The wheel starts on a random row, and because the offset is a whole multiple of 50
			// it is already snapped.
			scrollOffset = new Random().nextInt(GameModel.CategoryList.size()) * SELECTION_HEIGHT;
			
			// Suppresses the click for the category change caused by this reset; clearing the
			// choice makes that change happen even when the same category comes up.
			chosenCategory = null;
			ignoreSwitchSound = true;
			isScrolling = false;
		}
	}
	
	private boolean isScrolling;
	private float scrollMoved;
	private Rectangle scrollerRect;
	
	private void updateUserInput() {
		if (game.isBackButtonPressed()) {
			game.handledBackButton();
			game.startTransition("mainMenu");
		}
		
		TouchCollection touches = game.touchPanel.getState();

		// Only one-finger gestures are handled; frames with two or more touches are ignored.
		if (touches.size() == 1) {
			curTouch = touches.get(0);

			if (curTouch.State == TouchLocationState.Pressed) {
				// A press on the wheel starts a drag and resets the distance used on release to
				// tell a tap from a drag.
				if (scrollerRect.contains((int)curTouch.Position.x, (int)curTouch.Position.y)) {
					isScrolling = true;
					scrollMoved = 0;
				} else {
					// Choose our button
					for (int i = 0; i < buttonRects.length; ++i) {
						if (buttonRects[i].contains((int) curTouch.Position.x, (int) curTouch.Position.y)) {
							SaladUtil.GameButtonState state = getButtonState(i);
							// Non-clickable states are skipped, which keeps the hidden half of
							// each plain/selected pair from catching the press.
							if (state == SaladUtil.GameButtonState.ClickableNormal || 
									state == SaladUtil.GameButtonState.ClickableGrey ||
									state == SaladUtil.GameButtonState.ClickableHighlighted ||
									state == SaladUtil.GameButtonState.ClickableInvisible) {
								if (buttons[i].Sound != null)
									game.soundsEngine.playSoundEffect(buttons[i].Sound);
								
								buttonSelected = i;
								isSelected = true;
							}
						}
					}
				} 
			} else if (curTouch.State == TouchLocationState.Moved) {
				if (isScrolling) {
					Vector2 previous = curTouch.tryGetPreviousLocation();
					if (previous != null) {
						// Moving the finger up gives a positive velocity that advances the list.
						// The same value stays in scrollVel, so releasing mid-drag flings the
						// wheel.
						scrollVel = previous.y - curTouch.Position.y;
						scrollOffset += scrollVel;
						scrollMoved += scrollVel;
					}
				} else if (buttonSelected != -1)
					isSelected = buttonRects[buttonSelected].contains((int) curTouch.Position.x, (int) curTouch.Position.y);
			} else if (curTouch.State == TouchLocationState.Released) {
				if (isSelected)
					buttonSelected(buttonSelected);
				
				isSelected = false;
				buttonSelected = -1;
				
				// A release that moved less than 20 counts as a tap, and the tapped slot relative
				// to the centre (-2 to 2) sets a velocity of 3.5 per slot. For example, y 700
				// gives (700-521)/58 ≈ 3.09, which truncates to 3; minus 2 gives 1, so scrollVel
				// is 3.5.
				if (isScrolling && Math.abs(scrollMoved) < MAX_SCROLL_MOVED) {
					int index = (int)((curTouch.Position.y - scrollerRect.y) / (scrollerRect.height / SCROLL_SLOTS)) - 2;
					if (index >= -2 && index <= 2)
						scrollVel = index * SCROLL_VEL_CLICKED;
				}
				
				isScrolling = false;
			}
		}
	}
	
	private void updateScrollInfo() {
		// When no drag is active, velocity is applied and loses 6% per frame, e.g. 7 → 6.58 →
		// 6.19.
		if (!isScrolling) {
			scrollOffset += scrollVel;
			scrollVel *= SCROLL_VEL_DECAY;
		}
		
		// A negative offset is wrapped forward by one full list length; larger offsets are not
		// reduced here and rely on the modulo below.
		if (scrollOffset < 0)
			scrollOffset = GameModel.CategoryList.size() * SELECTION_HEIGHT + scrollOffset;
		
		// Once speed falls below 2 and no drag is active, the offset snaps to the nearest multiple
		// of 50, e.g. 137 → (137+25)/50 = 3 → 150.
		if (Math.abs(scrollVel) < MIN_SNAP_VEL && !isScrolling) {
			scrollVel = 0;
			
			scrollOffset = (int)((scrollOffset + SELECTION_HEIGHT / 2) / SELECTION_HEIGHT) * SELECTION_HEIGHT;
		}
		
		// The chosen row is the top visible row plus two, the middle of five slots; for example,
		// offset 150 gives index 5.
		int index = ((int)scrollOffset) / SELECTION_HEIGHT + 2;
		if (index < 0) { 
			index += GameModel.CategoryList.size() - 1;
		}

		index = index % GameModel.CategoryList.size();

		Category lastCategory = chosenCategory;
		chosenCategory = GameModel.CategoryList.get(index);
		
		// References are compared, so a click sounds whenever the centre row becomes another
		// category object, except for the first change after showing.
		if (lastCategory != chosenCategory) {
			if (ignoreSwitchSound)
				ignoreSwitchSound = false;
			else
				game.soundsEngine.playSoundEffect("sounds/click");
		}
	}
	
	// Buttons
	private final int START_BUTTON = 0,
					EASY_BUTTON = 1,
					MED_BUTTON = 2,
					HARD_BUTTON = 3,
					EXPERT_BUTTON = 4,
					MAIN_MENU_BUTTON = 5,
					
					EASY_SEL_BUTTON = 6,
					MED_SEL_BUTTON = 7,
					HARD_SEL_BUTTON = 8,
					EXPERT_SEL_BUTTON = 9,
					
					CLASSIC_BUTTON = 10,
					FIRST_LETTER_ONLY_BUTTON = 11,
					KEEP_IT_GOING_BUTTON = 12,
					CLASSIC_SEL_BUTTON = 13,
					FIRST_LETTER_ONLY_SEL_BUTTON = 14,
					KEEP_IT_GOING_SEL_BUTTON = 15;
	
	@Override
	public void buttonSelected(int button) {
		if (button == START_BUTTON) {
			((GameModel)game.getComponent("gameModel")).NewGame(chosenCategory, AppSettingsManager.appSettings.Difficulty, false);
			game.startTransition("gameModel");
		} else if (button == EASY_BUTTON) {
			AppSettingsManager.appSettings.Difficulty = AppSettings.WordSearchDifficulty.Easy;
		} else if (button == MED_BUTTON) {
			AppSettingsManager.appSettings.Difficulty = AppSettings.WordSearchDifficulty.Medium;
		} else if (button == HARD_BUTTON) {
			AppSettingsManager.appSettings.Difficulty = AppSettings.WordSearchDifficulty.Hard;
		} else if (button == EXPERT_BUTTON) {
			AppSettingsManager.appSettings.Difficulty = AppSettings.WordSearchDifficulty.Expert;
		} else if (button == MAIN_MENU_BUTTON) {
			game.startTransition("mainMenu");
		} else if (button == CLASSIC_BUTTON) {
			AppSettingsManager.appSettings.GameMode = AppSettings.WordSearchGameMode.Classic;
		} else if (button == FIRST_LETTER_ONLY_BUTTON) { 
			AppSettingsManager.appSettings.GameMode = AppSettings.WordSearchGameMode.FirstLetterOnly;
		} else if (button == KEEP_IT_GOING_BUTTON) {
			AppSettingsManager.appSettings.GameMode = AppSettings.WordSearchGameMode.KeepItGoing;
		}
	}
	
	@Override
	protected SaladUtil.GameButtonState getButtonState(int button) {
		// In each pair, the plain button hides when its setting is current and the "sel" button
		// hides when it isn't. Selected variants stay ClickableNormal, but buttonSelected has no
		// branch for their ids, so pressing them changes nothing.
		if (button == EASY_BUTTON && AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Easy)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == MED_BUTTON && AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Medium)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == HARD_BUTTON && AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Hard)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == EXPERT_BUTTON && AppSettingsManager.appSettings.Difficulty == AppSettings.WordSearchDifficulty.Expert)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		
		else if (button == EASY_SEL_BUTTON && AppSettingsManager.appSettings.Difficulty != AppSettings.WordSearchDifficulty.Easy)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == MED_SEL_BUTTON && AppSettingsManager.appSettings.Difficulty != AppSettings.WordSearchDifficulty.Medium)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == HARD_SEL_BUTTON && AppSettingsManager.appSettings.Difficulty != AppSettings.WordSearchDifficulty.Hard)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == EXPERT_SEL_BUTTON && AppSettingsManager.appSettings.Difficulty != AppSettings.WordSearchDifficulty.Expert)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		
		else if (button == CLASSIC_BUTTON && AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == FIRST_LETTER_ONLY_BUTTON && AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == KEEP_IT_GOING_BUTTON && AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		
		else if (button == CLASSIC_SEL_BUTTON && AppSettingsManager.appSettings.GameMode != AppSettings.WordSearchGameMode.Classic)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == FIRST_LETTER_ONLY_SEL_BUTTON && AppSettingsManager.appSettings.GameMode != AppSettings.WordSearchGameMode.FirstLetterOnly)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		else if (button == KEEP_IT_GOING_SEL_BUTTON && AppSettingsManager.appSettings.GameMode != AppSettings.WordSearchGameMode.KeepItGoing)
			return SaladUtil.GameButtonState.NonClickableInvisible;
		
		return SaladUtil.GameButtonState.ClickableNormal;
	}
	
	/**
	 * SELECTION_HEIGHT is the row pitch in pixels; TABLE_TOP_MARGIN and TABLE_HEIGHT bound the
	 * clipped area the rows are drawn in.
	 */
	private final int SELECTION_HEIGHT = 50,
					SCROLL_SLOTS = 5,
					TABLE_TOP_MARGIN = 546,
					TABLE_HEIGHT = 233;

	/**
	 * Velocities are in pixels per update, and MAX_SCROLL_MOVED is the drag distance below which a
	 * release counts as a tap.
	 */
	private final float MIN_SNAP_VEL = 2.0f,
						SCROLL_VEL_DECAY = .94f,
						MAX_SCROLL_MOVED = 20.0f,
						SCROLL_VEL_CLICKED = 3.5f;

	private float scrollOffset;
	private float scrollVel;
	private Category chosenCategory;
	private boolean ignoreSwitchSound = true;
	
	private Color _tempColor = new Color();
	
	@Override 
	public void draw(GameTime gameTime) {
		super.draw(gameTime);

		Vector2 trans = getTransitionOffset();
		float color = getTransitionColor();

		game.util.floatBitsToColor(_tempColor, color);
		_tempColor.mul(WordSearchGame.MAIN_COLOR);
		float mainColor = _tempColor.toFloatBits(); 

		updateAllButtonPositions(trans);

		// Draw our background
		game.batch.Draw(AssetHelper.getTexture("newgameback"), trans.x, trans.y, color);
		
		drawAllButtons(color);
		
		BitmapFont font = AssetHelper.getFont("selectionFont");
		
		// Flushing before enabling the scissor keeps already batched sprites from being clipped.
		game.batch.flush();
		GLCommon gl = Gdx.graphics.getGLCommon();
		
		// The scissor takes screen pixels from the bottom-left, so base values are scaled by
		// newYRatio and y is flipped. The table's bottom edge, 546 + 233 + 2 plus the transition
		// offset, is scaled and subtracted from the screen height.
		float newYRatio = (float)Gdx.graphics.getHeight() / game.baseHeight;
		gl.glScissor(0, (int)(Gdx.graphics.getHeight() - (TABLE_TOP_MARGIN + TABLE_HEIGHT + 2 + trans.y) * newYRatio),
				Gdx.graphics.getWidth(), (int)(TABLE_HEIGHT * newYRatio));
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		
		// Six rows are drawn for five slots, so a row partly scrolled off one edge is matched by
		// the incoming row at the other.
		for (int i = 0; i < SCROLL_SLOTS + 1; ++i) {

			// Draw our category selections
			int index = i + ((int)scrollOffset) / SELECTION_HEIGHT;
			if (index < 0) { 
				index += GameModel.CategoryList.size() - 1;
			}

			index = index % GameModel.CategoryList.size();

			// Each row is shifted up by the remainder of the offset. For example, offset 137 puts
			// row 0 at 546 - 37 = 509, which is clipped, and row 1 at 559.
			float yLoc = (i * SELECTION_HEIGHT) + TABLE_TOP_MARGIN;

			// We are either going up or down here. Down is positive
			if (scrollOffset > 0) {
				yLoc -= scrollOffset % SELECTION_HEIGHT;
			} else {
				yLoc -= scrollOffset % SELECTION_HEIGHT;
			}

			BitmapFont.TextBounds measure = font.getBounds(GameModel.CategoryList.get(index).GetDisplayName());
			// The measured width is scaled by xInvRatio into base units before the name is centred
			// across baseWidth.
			measure.width *= game.xInvRatio;

			game.batch.DrawString(font, GameModel.CategoryList.get(index).GetDisplayName(), trans.x + (game.baseWidth - measure.width) / 2.0f,
					trans.y + yLoc, mainColor);

			// Draw a check next to the completed categories
			if (AppSettingsManager.appSettings.CategoriesPlayed.contains(GameModel.CategoryList.get(index).Name))
				game.batch.Draw(AssetHelper.getTexture("checkmark"), trans.x + 506, trans.y + yLoc, mainColor);
		}
		
		// Flushing again draws the rows while the scissor is still on.
		game.batch.flush();
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		
		drawChildren(gameTime);
	}
}
