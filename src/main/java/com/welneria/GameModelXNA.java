/*
 * Runs the word-search play screen. Each frame, update either returns early or handles the back
 * button, the game-over and next-board checks, touch input, the clocks and score easing. Draw then
 * renders the timer, score, letter grid, word list, highlights and bonus popups. Touch handling is
 * a state machine in gestureState: Idle decides on press between a button and a grid cell,
 * PressingButton fires on release, and GridSelect tracks the dragged end cell until SelectedAnswer
 * reports a word. A found word sets animWordIndex and zeroes animTime, which update advances and
 * draw reads to grow its strike-through and fade its highlight. Scratch objects (_tempColor,
 * _intPair, _tempVector, _tempRect) are reused across calls rather than allocated per frame.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladUtil;
import zennerel.base.GameTime;
import zennerel.base.Pair;
import zennerel.base.TimeSpan;
import zennerel.base.TouchCollection;
import zennerel.base.TouchLocationState;

public class GameModelXNA extends GameModel {
	/**
	 * Length of the found-word animation; update clears animWordIndex once animTime reaches it,
	 * and draw scales the strike-through width and highlight fade by animTime over this span.
	 */
	private final TimeSpan	BASE_ANIM_TIME	= TimeSpan.fromMilliseconds(1000);
	/**
	 * Fraction of the gap between the shown and real score closed per 30 ms of frame time; update
	 * scales it by the elapsed time and clamps the result.
	 */
	private final double SCORE_ANIM_CONST = .5;

	/**
	 * Indexes into the button arrays; they must match the order in which initialize passes buttons
	 * to initializeButtons.
	 */
	private static final int PAUSE_BUTTON = 0;
	private static final int MAIN_MENU_BUTTON = 1;
	private static final int PAUSE_OVERLAY = 2;

	/**
	 * Word-list layout in base coordinates: up to MAX_COLS columns of WORDS_PER_COL words each.
	 */
	private static final int MAX_COLS = 3;
	private static final int WORDS_PER_COL = 4;
	private static final int WORD_COL_LEFT_MARGIN = 13;
	private static final int WORD_COL_PADDING = 44;
	private static final int WORD_COL_TOP_MARGIN = 790;
	/**
	 * Grid cell (i, j) is anchored at x = i * LETTER_WIDTH + LEFT_MARGIN, y = j * LETTER_HEIGHT +
	 * TOP_MARGIN, so cell (2, 1) sits at (148, 234).
	 */
	private static final int TOP_MARGIN = 174;
	private static final int LEFT_MARGIN = 28;
	private static final int LETTER_WIDTH = 60;
	private static final int LETTER_HEIGHT = 60;
	/**
	 * Highest letterFont index the word-list fitting loop in draw will try.
	 */
	private static final int MAX_LETTER_FONT = 3;
	
	public enum GestureState {
		Idle,
		PressingButton,
		GridSelect,
		GridSelectFound,
	};

	/**
	 * Touch area around the letter grid; touches outside it never map to a cell.
	 */
	private Rectangle gridRect;
	/**
	 * Cell where the current drag began; the end cell is kept on the same row, column or diagonal
	 * by touchMoveValid.
	 */
	private int startX, startY;
	private int endX, endY;
	/**
	 * Id of the touch driving the current gesture, or -1 when none.
	 */
	private int touchId;
	private GestureState gestureState;

	/**
	 * Displayed score, eased toward basescore each update so score jumps animate.
	 */
	public double gameScoreAnim;

	/**
	 * Lifetime of a bonus-score popup; draw removes popups older than this.
	 */
	private final TimeSpan	BONUS_SCORE_ANIM_TIME = TimeSpan.fromMilliseconds(1600);
	/**
	 * Index into WordList of the word being animated, or -1 when none.
	 */
	private int animWordIndex;
	private TimeSpan	animTime;
	private Color _tempColor;
	/**
	 * Shared result object of touchToGrid; its values are overwritten by the next call, so callers
	 * read them at once.
	 */
	private Pair<Integer, Integer> _intPair;
	private Vector2 _tempVector;
	private Vector2 _startVector, _endVector;
	private Rectangle _tempRect;
	/**
	 * Widest word in each word-list column, recomputed on every draw.
	 */
	private int[] colWidths;
	public GameOverScreen gameOverScreen;

	public GameModelXNA(final SaladGame g) {
		super(g);
		// Starts with no word animating; the scratch objects below are created once and reused
		// every frame.
		this.animWordIndex = -1; this.animTime = new TimeSpan();
		this._tempColor = new Color();
		this._intPair = new Pair<Integer, Integer>(0, 0);
		this._tempVector = new Vector2();
		this._startVector = new Vector2();
		this._endVector = new Vector2();
		this._tempRect = new Rectangle();
		this.colWidths = new int[MAX_COLS];
	}

	@Override
	public void initialize() {
		super.initialize();
		// Button order here sets the indexes PAUSE_BUTTON, MAIN_MENU_BUTTON and PAUSE_OVERLAY.
		this.initializeButtons(
						new SaladUtil.GameButton(new Vector2(62,54), "pausebutton"),
						new SaladUtil.GameButton(new Vector2(62,54), "gameplaymainmenubutton"),
						new SaladUtil.GameButton(new Vector2(300,467), "pauseoverlay")
				);

		this.gameOverScreen = new GameOverScreen(this.game);
		this.registerChild(this.gameOverScreen);

		// Grid touch area: full base width, from y 124 down 700 units.
		this.gridRect = new Rectangle(0, 124, this.game.baseWidth, 700);
	}

	@Override
	protected void onVisibleChanged() {
		super.onVisibleChanged();

		// Clears any half-finished button press so it is not carried across a hide and show.
		this.buttonSelected = -1;
	}

	@Override
	public void onEnabledChanged() {
		// The ad is shown and refreshed while the screen is enabled and hidden otherwise; with no
		// auxProvider nothing happens.
		super.onEnabledChanged();

		// show ads only while this screen is enabled
		if (SaladGame.auxProvider != null) {
			if (this.isEnabled()) {
				SaladGame.auxProvider.showAd();
				SaladGame.auxProvider.refreshAd();
			} else {
				SaladGame.auxProvider.hideAd();
			}
		}
	}
	
	// NOTE: Should replace with Game Won flag
	public boolean gameWon() {
	    
	    // Over in KeepItGoing once timeLeft drops below zero; in other modes once the board is
	    // complete; always false before a word list exists.
	    boolean res = false;

	    if (this.WordList != null) {
		if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing) {
		    if (this.timeLeft.compareTo(TimeSpan.Zero) < 0) {
			    res = true;
			}
		}
		else {
		    res = this.boardComplete();
		}
	    }

	    return res;
	}

	protected void ResetGameDisplay()
	{
		// Snaps the shown score to basescore so it does not ease from the previous game's value,
		// and stops any word animation.
		super.ResetGameDisplay();
		this.gameScoreAnim = this.basescore;
		this.animWordIndex = -1;
		this.animTime.zero();
	}

	public void buttonSelected(final int button) {
		// Main menu leaves the screen; the pause button pauses; tapping the pause overlay resumes.
		switch(button) {
		case MAIN_MENU_BUTTON:
			this.game.startTransition("mainMenu");
			break;

		case PAUSE_BUTTON:
			this.GamePaused = true;
			break;

		case PAUSE_OVERLAY:
			this.GamePaused = false;
			break;
		}
	}

	protected SaladUtil.GameButtonState getButtonState(final int button) {
		// On screens narrower than 600 pixels, pause and main menu are hidden and cannot be
		// pressed.
		if (Gdx.graphics.getWidth() < 600 && (button == MAIN_MENU_BUTTON || button == PAUSE_BUTTON)) {
			return SaladUtil.GameButtonState.NonClickableInvisible;
		}

		// pause overlay and main menu are only shown while paused
		if (button == PAUSE_OVERLAY || button == MAIN_MENU_BUTTON) {
			return (this.GamePaused) ? SaladUtil.GameButtonState.ClickableNormal : SaladUtil.GameButtonState.NonClickableInvisible;
		}
		else if (button == PAUSE_BUTTON) {
			return this.GamePaused ? SaladUtil.GameButtonState.NonClickableInvisible : SaladUtil.GameButtonState.ClickableNormal;
		}
		else {
			return SaladUtil.GameButtonState.ClickableNormal;
		}
	}

	public void update(final GameTime gameTime) {
		// if transitioning, only update transition
		if(this.game.isTransitioning) {
			return;
		}

		// only update the top screen
		if(this.updateChildren(gameTime)) {
			return;
		}

		// A first back press pauses; a second one while paused returns to the main menu.
		if (this.game.isBackButtonPressed()) {
			this.game.handledBackButton();

			if (this.GamePaused) {
				this.game.startTransition("mainMenu");
			}
			else {
				this.GamePaused = true;
			}
		}

		// only check for game won while no gesture is in progress
		if (this.gestureState == GestureState.Idle) {
			if (gameWon() && this.gestureState == GestureState.Idle) {
				// show the game over screen once
				if (!this.gameOverScreen.isVisible()) {
					// HasUpdatedAchievements makes the stats and achievements count only once per
					// game, even if the game-over screen is shown again.
					if (!this.HasUpdatedAchievements) {
						AppSettingsManager.appSettings.GamesPlayed++;
						AppSettingsManager.appSettings.TotalPoints += this.finalscore();
						// add achievements only the first time game is over
						if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing) {
							// KeepItGoing records no elapsed time; the timed modes pass totalTime.
							AppSettingsManager.appSettings.Achievements.AddGamePlayed(null, this.Category);
						}
						else {
							AppSettingsManager.appSettings.Achievements.AddGamePlayed(this.totalTime, this.Category);
						}
						this.HasUpdatedAchievements = true;
					}
					// Runs only while the game-over screen is hidden, so the sound and fade-in
					// start once rather than every frame.
					this.game.soundsEngine.playSoundEffect("sounds/gameover");
					this.gameOverScreen.resetAnimations();
					this.gameOverScreen.childFadeIn();
				}
			}
			else if(this.boardComplete()) {
				// A complete board that has not ended the game, as in KeepItGoing with time left,
				// moves to the next level with a new board.
				this.level++;
				this.NewBoard();
			}
		}

		this.updateButtonRects();
		this.updateUserInput();

		// update animation
		if (this.animTime.compareTo(this.BASE_ANIM_TIME) < 0) {
			this.animTime.add(gameTime.ElapsedGameTime);

			if (animTime.compareTo(BASE_ANIM_TIME) >= 0) {
				this.animWordIndex = -1;
			}
		}
		
		// Both clocks stop once the game is won or paused; only KeepItGoing counts down timeLeft.
		if (!gameWon() && !GamePaused) {
		    totalTime.add(gameTime.ElapsedGameTime);
		    if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing) {
		    	timeLeft.sub(gameTime.ElapsedGameTime);
		    }
		}
		

		// update score
		double animConst = this.SCORE_ANIM_CONST * (gameTime.ElapsedGameTime.totalMilliseconds() / 30.0f);
		// The factor is clamped. A 16 ms frame gives 0.5 * 16 / 30 ≈ 0.27. A 10 ms frame gives
		// 0.17, raised to 0.25. A 100 ms frame gives 1.67, which takes the .95 branch.
		if (animConst < .25) {
			animConst = .25;
		}
		else if (animConst > 1) {
			animConst = .95;
		}

		// With a gap of 100 and factor 0.25, the shown score moves 25 toward the real one; once
		// within 1 it snaps exactly.
		if (Math.abs(this.gameScoreAnim - this.basescore) > 1.0) {
			this.gameScoreAnim += (this.basescore - this.gameScoreAnim) * animConst;
		}
		else {
			this.gameScoreAnim = this.basescore;
		}
	}

	/**
	 * Returns the cell whose anchor, lifted by a fifth of a cell, is nearest the touch. On the
	 * first touch every cell counts; later only cells passing touchMoveValid from the start cell.
	 * A touch at (150, 250) gives column (150 - 28) / 60 ≈ 2 and row (250 - 186) / 60 ≈ 1, so (2,
	 * 1). Returns null outside gridRect or when no cell qualifies.
	 */
	private Pair<Integer, Integer> touchToGrid(final Vector2 touch, final boolean first) {
		Pair<Integer, Integer> pair = null;
		float minDist = Float.MAX_VALUE;
		int x = -1, y = -1;

		// find the nearest grid cell reachable from the selection start
		if (this.gridRect.contains(touch.x, touch.y)) {
			
			for(int i = 0 ; i < N ; i++) {
				for(int j = 0 ; j < N ; j++) {
					if(first || this.touchMoveValid(i, j)) {
						this._tempVector.set(i * LETTER_WIDTH + LEFT_MARGIN, j * LETTER_HEIGHT + TOP_MARGIN + LETTER_HEIGHT / 5);
						this._tempVector.sub(touch);
						final float dist = this._tempVector.len();
						if (dist < minDist) {
							x = i;
							y = j;
							minDist = dist;
						}
					}
				}
			}

			if (x != -1) {
				this._intPair.first = x;
				this._intPair.second = y;
				pair = this._intPair;
			}
		}

		return pair;
	}
	/**
	 * Valid when the end shares the start's column or row, or when |dx| equals |dy|: from (2, 1),
	 * (5, 4) is a valid diagonal but (5, 3) is not.
	 */
	private boolean touchMoveValid(final int endX, final int endY) {
		return this.startX == endX || this.startY == endY || Math.abs(this.startX - endX) == Math.abs(this.startY - endY);
	}

	private void updateUserInput() {
		final TouchCollection touches = this.game.touchPanel.getState();

		if (touches.size() > 0) {

			if (this.gestureState == GestureState.Idle) {
				// Only the first touch can start a gesture; later frames follow it by touchId.
				this.curTouch = touches.get(0);
				this.touchId = this.curTouch.Id;

				// start transition selected to button being pressed
				if (this.curTouch.State == TouchLocationState.Pressed) {

					// Every clickable button whose rectangle holds the touch overwrites
					// buttonSelected, so the last match in index order wins.
					for(int i = 0 ; i < this.buttonRects.length ; i++) {
						if(this.buttonRects[i].contains(this.curTouch.Position.x, this.curTouch.Position.y)) {
							final SaladUtil.GameButtonState state = this.getButtonState(i);
							if (state == SaladUtil.GameButtonState.ClickableNormal
									|| state == SaladUtil.GameButtonState.ClickableGrey
									|| state == SaladUtil.GameButtonState.ClickableHighlighted
									|| state == SaladUtil.GameButtonState.ClickableInvisible) {
								if (this.buttons[i].Sound != null) {
									this.game.soundsEngine.playSoundEffect(this.buttons[i].Sound);
								}
								
								this.buttonSelected = i;
								this.isSelected = true;
								this.gestureState = GestureState.PressingButton;
							}
						}
					}

					// A grid drag starts only when no button took the press and the game is not
					// paused; start and end both begin on the touched cell.
					if (!this.isSelected) {
						if (this.gridRect.contains(this.curTouch.Position.x, this.curTouch.Position.y)) {
							final Pair<Integer, Integer> gridPos = this.touchToGrid(this.curTouch.Position, true);
							if (gridPos != null && !this.GamePaused) {
								this.gestureState = GestureState.GridSelect;
								this.startX = this.endX = gridPos.first;
								this.startY = this.endY = gridPos.second;
							}
						}
					}
				}
			}
			// TODO: this should not understand what buttons are
			else if(this.gestureState == GestureState.PressingButton) {
				this.curTouch = touches.findById(this.touchId);
				// if touch pointer moved, check to see if moved off button
				if (this.curTouch.State == TouchLocationState.Moved) {
					if(this.buttonSelected != -1) {
						// Moving off the button deselects it and moving back re-selects it, so a
						// release fires only over the button.
						this.isSelected = this.buttonRects[this.buttonSelected].contains(this.curTouch.Position.x, this.curTouch.Position.y);
					}
				}
				// if touch release button, trigger event
				else if(this.curTouch.State == TouchLocationState.Released) {
					
					if (this.isSelected) {
						// Fires the button chosen at press time, then returns to Idle.
						this.buttonSelected(this.buttonSelected);
					}
					this.isSelected = false;
					this.buttonSelected = -1;
					this.gestureState = GestureState.Idle;
					this.touchId = -1;
				}
			}
			else if(this.gestureState == GestureState.GridSelect) {
				this.curTouch = touches.findById(this.touchId);
				
				if (this.curTouch.State == TouchLocationState.Moved) {
					// The drag only moves to cells on a straight line from the start; touches
					// outside the grid leave the end cell unchanged.
					final Pair<Integer, Integer> gridPos = this.touchToGrid(this.curTouch.Position, false);
					if (gridPos != null) {
						this.endX = gridPos.first;
						this.endY = gridPos.second;
						// check if it's a word, if so FOUND!
						final Word tempword = this.SelectedAnswer(this.startX, this.startY, this.endX, this.endY);
						if (tempword != null) {
							// play sound
							if (tempword.isSecret) {
								this.game.soundsEngine.playSoundEffect("sounds/secret");	
							}
							else {
								this.game.soundsEngine.playSoundEffect("sounds/wordfound");
							}
							// GridSelectFound has no branch of its own, so further moves are
							// ignored until all touches lift and the state returns to Idle.
							this.gestureState = GestureState.GridSelectFound;
							this.animTime.zero();
							this.animWordIndex = 0;
							// get index to animate this word
							while (animWordIndex < WordList.size()) {
								if (WordList.get(animWordIndex).x0 == startX && WordList.get(animWordIndex).x1 == endX && WordList.get(animWordIndex).y0 == startY && WordList.get(animWordIndex).y1 == endY) {
									break;
								}
								animWordIndex++;
							}
						}
					}
				}
				else if(this.curTouch.State == TouchLocationState.Released) {
					this.gestureState = GestureState.Idle;
					this.touchId = -1;
				}
			}
		}
		// no touches, release all selected
		else {
			// With no touches at all, any gesture is dropped, so a lost release cannot leave the
			// state stuck.
			this.gestureState = GestureState.Idle;
			this.touchId = -1;
		}
	}

	/**
	 * Swaps the endpoints so horizontal spans run left to right, vertical ones top to bottom and
	 * diagonals left to right, then draws capped strips from cell anchors. One cell draws a single
	 * round cap.
	 */
	private void DrawSelection(int startX, int startY, int endX, int endY, final Vector2 offset, final float color) {

		if (startY == endY) {
			if (startX > endX) { final int temp = endX; endX = startX; startX = temp; }
		}
		// vertical down
		else if (startY != endY && startX == endX) {
			if (startY > endY) { final int temp = endY; endY = startY; startY = temp; }
		}
		// diagonal: swap both points so the selection runs left to right
		else {
			if (startX > endX) { int temp = endX; endX = startX; startX = temp; temp = endY; endY = startY; startY = temp; }
		}

		this._startVector.set(startX * LETTER_WIDTH + LEFT_MARGIN, startY * LETTER_HEIGHT + TOP_MARGIN);
		this._endVector.set(endX * LETTER_WIDTH + LEFT_MARGIN, endY * LETTER_HEIGHT + TOP_MARGIN);

		final Texture horizTex = AssetHelper.getTexture("caphoriz");
		final Texture vertTex = AssetHelper.getTexture("capvert");
		final float capOffsetX = 1, capOffsetY = 15;
		final int capSize = 38;
		final int capCenterX = capSize / 2;
		final int capCenterY = capSize / 2;

		if (startX == endX && startY == endY) {
			// draw circle
			Texture singleTex = AssetHelper.getTexture("singlecap");
			this.game.batch.Draw(singleTex,
					this._startVector.x + offset.x - capCenterX + 1,
					this._startVector.y + offset.y - 4,
					color);
		}
		// horizontal
		else if (startY == endY) {
			// draw caps and stretch out middle
			float topLeftX = this._startVector.x + capOffsetX - capCenterX;
			float topLeftY = this._startVector.y + capOffsetY - capCenterY;
			float topRightX = this._endVector.x + capOffsetX - capCenterX;
			// The stretched middle starts one cap width after the left cap. From column 0 to 3,
			// the anchors are 28 and 208, the caps' left edges 10 and 190, and the middle runs
			// from x 48 for 142 units.
			this._tempRect.set((int)topLeftX + capSize, (int)topLeftY, (int)(topRightX - topLeftX) - capSize, capSize);
			this.game.batch.Draw(horizTex, this._tempRect.x + offset.x, this._tempRect.y + offset.y, this._tempRect.width, this._tempRect.height, 77, 0, capSize, capSize, color);

			this.game.batch.Draw(horizTex, this._startVector.x + capOffsetX - capCenterX + offset.x, this._startVector.y + capOffsetY - capCenterY + offset.y, 0, 0, capSize, capSize, color);
			this.game.batch.Draw(horizTex, this._endVector.x + capOffsetX - capCenterX + offset.x, this._endVector.y + capOffsetY - capCenterY + offset.y, capSize, 0, capSize, capSize, color);
		}
		// vertical down
		else if (startY != endY && startX == endX) {
			// draw caps and stretch out middle
			float topLeftX = this._startVector.x + capOffsetX - capCenterX;
			float topLeftY = this._startVector.y + capOffsetY - capCenterY;
			float topRightY = this._endVector.y + capOffsetY - capCenterY;
			// Same layout as the horizontal case, turned to run down the column.
			this._tempRect.set((int)topLeftX, (int)topLeftY + capSize, capSize, (int)(topRightY - topLeftY) - capSize);
			this.game.batch.Draw(vertTex, this._tempRect.x + offset.x, this._tempRect.y + offset.y, this._tempRect.width, this._tempRect.height, 76, 0, capSize, capSize, color);

			this.game.batch.Draw(vertTex, this._startVector.x + capOffsetX - capCenterX + offset.x, this._startVector.y + capOffsetY - capCenterY + offset.y, capSize, 0, capSize, capSize, color);
			this.game.batch.Draw(vertTex, this._endVector.x + capOffsetX - capCenterX + offset.x, this._endVector.y + capOffsetY - capCenterY + offset.y, 0, 0, capSize, capSize, color);
		}
		// diagonal
		else {
			// A diagonal draws a start piece, letters - 1 middle pieces stepped 60 units in both
			// axes, and an end piece; from (1, 1) to (3, 3) that is three letters and two middle
			// pieces.
			final int letters = Math.abs(endX - startX) + 1;
			final int diagSize = 120;
			final int diagCenter = diagSize / 2;
			final int diagOffsetX = -5, diagOffsetY = -5;
			final int diagSegment = 60;

			// down-right
			if (startY < endY) {
				final Texture diagTex = AssetHelper.getTexture("diagatex");
				this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX - diagCenter + diagOffsetX + offset.x, this._startVector.y + capOffsetY + diagOffsetY - diagCenter + offset.y, diagSize, 0, diagSize, diagSize, color);
				for(int i = 0 ; i < letters - 1; i++) {
					this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX + diagOffsetX + (diagSegment * i) - 22 + offset.x, this._startVector.y + capOffsetY + diagOffsetY + (diagSegment * i) - 22 + offset.y, 240, 0, diagSize, diagSize, color);
				}
				this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX - diagCenter + diagOffsetX + (diagSegment * letters) - 46 + offset.x, this._startVector.y + capOffsetY + diagOffsetY - diagCenter + (diagSegment * letters) - 45 + offset.y, 0, 0, diagSize, diagSize, color);
			}
			else {
				final Texture diagTex = AssetHelper.getTexture("diagbtex");
				this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX - diagCenter + diagOffsetX + offset.x, this._startVector.y + capOffsetY - diagOffsetY - diagCenter + offset.y, 240, 0, diagSize, diagSize, color);
				for(int i = 0 ; i < letters - 1; i++) {
					this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX + diagOffsetX + (diagSegment * i) - 24 + offset.x, this._startVector.y + capOffsetY - diagOffsetY - diagSize - (diagSegment * i) + 23 + offset.y, 0, 0, diagSize, diagSize, color);
				}
				this.game.batch.Draw(diagTex, this._startVector.x + capOffsetX - diagCenter + diagOffsetX + (diagSegment * letters) - 46 + offset.x, this._startVector.y + capOffsetY - diagOffsetY - diagCenter - (diagSegment * letters) + 45 + offset.y, diagSize, 0, diagSize, diagSize, color);
			}
		}
	}

	@Override
	public void draw(final GameTime gameTime) {
		super.draw(gameTime);
		
		// handle transitions
		final Vector2 offset = this.getTransitionOffset();
		// The transition colour is multiplied into the main and accent colours so all text fades
		// and slides with screen transitions.
		final float baseColor = this.getTransitionColor();
		// shade main colour
		this.game.util.floatBitsToColor(this._tempColor, baseColor);
		this._tempColor.mul(WordSearchGame.MAIN_COLOR);
		final float shadedMainColor = this._tempColor.toFloatBits();
		// shade accent colour
		this.game.util.floatBitsToColor(this._tempColor, baseColor);
		this._tempColor.mul(WordSearchGame.ACCENT_COLOR);
		final float shadedAccentColor = this._tempColor.toFloatBits();
		
		// update button transition
		this.updateAllButtonPositions(offset);

		// draw backgrounds
		this.game.batch.Draw(AssetHelper.getTexture("gameback"), offset.x, offset.y, baseColor);

		// draw buttons
		this.drawAllButtons(baseColor);

		// draw other stuff
		final BitmapFont scoreFont = AssetHelper.getFont("letterFont0");
		// KeepItGoing shows time remaining, with tenths in the accent colour at 10 seconds or less
		// (8.4 s shows "0:08.4") and "0:00.0" once it runs out; other modes show elapsed time.
		if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing) {
			if (this.timeLeft.totalSeconds() > 10) {
				this.game.batch.DrawString(scoreFont, String.format("%d:%02d", (int)(this.timeLeft.totalMinutes()), (int)(this.timeLeft.seconds())), 105 + offset.x, 118 + offset.y, shadedMainColor);
			}
			else if (this.timeLeft.totalSeconds() > 0) {
				this.game.batch.DrawString(scoreFont, String.format("%d:%02d.%d", (int)(this.timeLeft.totalMinutes()), (int)(this.timeLeft.seconds()), (int)(this.timeLeft.milliseconds() / 100.0f)), 105 + offset.x, 118 + offset.y, shadedAccentColor);
			}
			else {
				this.game.batch.DrawString(scoreFont, "0:00.0", 105 + offset.x, 118 + offset.y, shadedAccentColor);
			}
		}
		else {
			this.game.batch.DrawString(scoreFont, String.format("%d:%02d", (int)(this.totalTime.totalMinutes()), (int)(this.totalTime.seconds())), 105 + offset.x, 118 + offset.y, shadedMainColor);
		}
		// Rounds the eased score to the nearest whole number and pads it to seven digits, so
		// 1234.6 shows as "0001235".
		this.game.batch.DrawString(scoreFont, String.format("%07d", (int)(this.gameScoreAnim + .5f)), 405 + offset.x, 118 + offset.y, shadedMainColor);
		int i, j;
		
		// draw word grid
		if (!this.GamePaused) {
			final BitmapFont letterFont = AssetHelper.getFont("letterFont0");
			for(i = 0 ; i < this.Grid.length ; i++) {
				for(j = 0 ; j < this.Grid[i].length ; j++) {
					String letter = String.valueOf(Character.toUpperCase(this.Grid[i][j]));
					this.game.batch.DrawXCenteredString(letterFont, letter, i * LETTER_WIDTH + LEFT_MARGIN + offset.x, j * LETTER_HEIGHT + TOP_MARGIN + offset.y, baseColor);
				}
			}
		}		

		// draw words at different size to fit all rows
		int fontIndex =  0, totalWidth, row, col;
		BitmapFont wordFont;
		// Tries letterFont0 upward, laying words four to a column and summing each column's widest
		// word plus padding and margins, until the total fits baseWidth or letterFont3 has been
		// tried. Ten words make three columns, costing 2 * 44 + 26 units beyond the column widths.
		do {
			row = col = 0;
			for(i = 0 ; i < this.colWidths.length ; i++) {
				this.colWidths[i] = 0;
			}
			wordFont = AssetHelper.getFont("letterFont" + fontIndex);
			for(final Word word : this.WordList) {
				final BitmapFont.TextBounds bounds = wordFont.getBounds(word.DisplayWord);
				// Font bounds are in screen pixels; xInvRatio converts them to base coordinates
				// before comparing with baseWidth.
				bounds.width *= this.game.xInvRatio;
				if(bounds.width > this.colWidths[col]) {
					this.colWidths[col] = (int)(bounds.width + .5f);
				}
				row++;
				if(row >= WORDS_PER_COL) {
					row = 0;
					col++;
				}
			}
			int colWidthSum = 0;
			for(i = 0 ; i < this.colWidths.length ; i++) {
				colWidthSum += this.colWidths[i];
			}
			row = col = 0;
			final int numCols = (int)Math.ceil((double)this.WordList.size() / WORDS_PER_COL);
			totalWidth = ((numCols - 1) * WORD_COL_PADDING) + WORD_COL_LEFT_MARGIN * 2 + colWidthSum;
			// fontIndex advances after its font is loaded, so after the loop wordFont is the last
			// font tried.
			fontIndex++;
		} while(totalWidth > this.game.baseWidth && fontIndex <= MAX_LETTER_FONT);
		float wordDimWidth, wordDimHeight;
		Vector2 wordPos;
		int index = 0;
		// Second pass: each word's x is the left margin plus the earlier columns' widths and
		// padding, shifted right by half the unused width to centre the block; y steps down one
		// line height per row from WORD_COL_TOP_MARGIN.
		for(final Word word : this.WordList) {
			int firstColWidths = 0;
			for(i = 0 ; i < col ; i++) {
				firstColWidths += this.colWidths[i];
			}
			final int extraSpace = (col * WORD_COL_PADDING) + firstColWidths;
			final BitmapFont.TextBounds wordDim = wordFont.getBounds(word.DisplayWord);
			wordDimWidth = wordDim.width * this.game.xInvRatio;
			wordDimHeight = wordDim.height * this.game.yInvRatio;
			this._tempVector.set(extraSpace + WORD_COL_LEFT_MARGIN + (this.game.baseWidth - totalWidth) / 2, WORD_COL_TOP_MARGIN + row * wordFont.getLineHeight());
			wordPos = this._tempVector;
			// only show first letter in first letter mode
			String disp = word.DisplayWord;
			// Classic masks unfound secret words entirely with '?'; FirstLetterOnly masks every
			// letter but the first of any unfound word, so "APPLE" shows "A????".
			if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic) {
				// draw secret word
				if (word.isSecret && !word.selected) {
					disp = "";
					for(i = 0 ; i < word.DisplayWord.length() ; i++) {
						disp += "?";
					}
				}
			} else if(AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly) {
				if (!word.selected) {
					final char[] dispChar = disp.toCharArray();
					for(i = 1 ; i < disp.length() ; i++) {
						dispChar[i] = '?';
					}
					disp = new String(dispChar);
				}
			}
			this.game.batch.DrawString(wordFont, disp, wordPos.x + offset.x, wordPos.y + offset.y, shadedMainColor);

			// draw line through selected words
			if(word.selected) {
				// A found word is struck through; while it is the animating word, the line grows
				// with animTime, reaching a quarter of full width at 250 ms.
				int lineWidth = (int)(wordDimWidth + .5f);
				if (index == this.animWordIndex) {
					lineWidth = (int)((this.animTime.totalMilliseconds() / this.BASE_ANIM_TIME.totalMilliseconds()) * lineWidth);
				}
				float c = shadedMainColor;
				if (word.isSecret) {
					c = shadedAccentColor;
				}
				// A 4-unit line centred on the text height; secret words use the accent colour.
				this._tempRect.set(wordPos.x + offset.x, wordPos.y + (wordDimHeight / 2) - 2 + offset.y, lineWidth, 4);
				this.game.util.drawRectangle(this.game.batch, this._tempRect, c);
			}

			row++;
			if(row >= WORDS_PER_COL) {
				row = 0;
				col++;
			}
			
			index++;
		}

		// category
		if (this.Category != null) {
			// Category name on the left and difficulty right-aligned on the same line, drawn only
			// once a category is set.
			this.game.batch.DrawString(AssetHelper.getFont("mainFont"), "Category: " + this.Category.GetDisplayName(), 20 + offset.x, 988 + offset.y, shadedMainColor);
			final String difficultyStr = "Difficulty: " + AppSettingsManager.appSettings.Difficulty;
			this.game.batch.DrawRightJustifiedString(AssetHelper.getFont("mainFont"), difficultyStr, 578 + offset.x, 988 + offset.y, shadedMainColor);
		}
		
		// Highlights are hidden while paused, along with the letters they would cover.
		if (!this.GamePaused) {
			index = 0;
			// draw selected words
			for(final Word word : this.WordList) {
				if(word.selected) {
					float selColor = baseColor;
					if (index == this.animWordIndex) {
						float c;
						// The animating word's highlight alpha falls from 1 to 0 over the first
						// half and rises back over the second: 0.5 at 250 ms, 0 at 500 ms, 0.5 at
						// 750 ms.
						if (this.animTime.totalMilliseconds() < (this.BASE_ANIM_TIME.totalMilliseconds() / 2.0f)) {
							c = 1.0f - (float)(this.animTime.totalMilliseconds() / (this.BASE_ANIM_TIME.totalMilliseconds() / 2.0f));
						}
						else {
							c = (float)((this.animTime.totalMilliseconds() - (this.BASE_ANIM_TIME.totalMilliseconds() / 2.0f)) / (this.BASE_ANIM_TIME.totalMilliseconds() / 2.0f));
						}
						
						this.game.util.floatBitsToColor(this._tempColor, selColor);
						this._tempColor.a *= c;
						selColor = this._tempColor.toFloatBits();
					}
					this.DrawSelection(word.x0, word.y0, word.x1, word.y1, offset, selColor);
				}
				index++;
			}
			
			// draw selection
			if (this.gestureState == GestureState.GridSelect) {
				// The live drag is drawn in the plain transition colour on top of found-word
				// highlights.
				this.DrawSelection(this.startX, this.startY, this.endX, this.endY, offset, baseColor);
			}
		}

		// draw animation stuff
		if (AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.KeepItGoing) {
			// Each bonus popup is held at y ≤ 900 and drifts up to 20 units right and 40 down as
			// scalar falls from 1 to 0 by a cubic ease-out, while alpha is 1 - t³. At half its
			// lifetime it is 17.5 right, 35 down, alpha 0.875. Its time is advanced here in draw
			// rather than in update.
			for(i = 0; i < this.Bonuses.size() ; i++) {
				final GameModel.BonusAnimObject obj = this.Bonuses.get(i);
				if(obj.Visible) {
					if (obj.AnimTime.compareTo(this.BONUS_SCORE_ANIM_TIME) <= 0) {
						if (obj.Location.y > 900) { 
							obj.Location.y = 900; 
						}
						final float scalar = (float)Math.pow(1.0f - Math.max(0.0f, obj.AnimTime.totalMilliseconds() / this.BONUS_SCORE_ANIM_TIME.totalMilliseconds()), 3.0);
						final float colorScalar = 1.0f - (float)Math.pow(Math.max(0.0f, obj.AnimTime.totalMilliseconds() / this.BONUS_SCORE_ANIM_TIME.totalMilliseconds()), 3.0);
						obj.AnimTime.add(gameTime.ElapsedGameTime);
						this.game.batch.DrawString(AssetHelper.getFont("scoreFont"), obj.Value, obj.Location.x + (1.0f - scalar) * 20 + offset.x, obj.Location.y + (1.0f - scalar) * 40 + offset.y, Color.toFloatBits(1.f, 1.f, 1.f, colorScalar));
					}
					else {
						this.Bonuses.remove(i);
						// Stepping back after removal keeps the next popup, which shifts into slot
						// i, from being skipped.
						i--;
					}
				}
			}
		}

		// Children, such as the game-over screen, are drawn last so they sit above the board.
		this.drawChildren(gameTime);
	}

	@Override
	public void saveSettings(final Map<String, Object> dict) {
		// Adds nothing to the base class's saved settings.
		super.saveSettings(dict);
	}

	@Override
	public void loadSettings(final Map<String, Object> dict) {
		// Adds nothing to the base class's loaded settings.
		super.loadSettings(dict);
	}
}
