/*
 * A scrolling list of every achievement, reached from and returning to the main menu. When the
 * screen becomes visible it saves the previous view time and stamps the current one, so draw can
 * mark achievements earned since the last visit. Each frame, draw paints the background and the
 * back button, then clips the rows to a scissor box. Each row shows a name, description, progress
 * bar, progress text, separator, and an earned or blank icon.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.welneria.achievements.Achievement;

import java.util.Date;
import java.util.List;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladUtil;
import zennerel.ScrollSaladGameComponent;
import zennerel.base.GameTime;

public class AchievementsScreen extends ScrollSaladGameComponent {
	private Date lastViewed;
	/**
	 * Row i's top is i*218+141-scrollOffset; with scrollOffset 300, row 2 starts at 2*218+141-300
	 * = 277.
	 */
	private final int SELECTION_HEIGHT = 218;
	private final int SELECTION_TOP_MARGIN = 141;
	private Color _tempColor = new Color();
	
	public AchievementsScreen(SaladGame game) {
		super(game);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		this.initializeButtons(new SaladUtil.GameButton(new Vector2(300,975),"leaderboardmainmenubutton"));
		registerDemandAssets("achievementsback", "progressbar", "progressback", "separationbar",
				"achievements/blankachievement", "achievements/newachievementoverlay",
				"achievements/categories10", "achievements/categories25", 
				"achievements/categories50", "achievements/categories100",
				"achievements/dictiondetective", "achievements/fastfinder", 
				"achievements/played1", "achievements/played25", "achievements/played100", 
				"achievements/played250", "achievements/speedysolver", 
				"achievements/wickedwordsmith","achievements/words100", 
				"achievements/words500", "achievements/words1000", "achievements/words5000");
		// The scroll area covers the whole base screen, so a drag anywhere scrolls the list.
		this.registerScrollRect(new Rectangle(0,0,game.baseWidth,game.baseHeight));
	}
	
	@Override
	protected void onVisibleChanged() {
		super.onVisibleChanged();
		if (visible) {
			// Remember the previous viewing time so new achievements can be highlighted
			lastViewed = AppSettingsManager.appSettings.LastTimeViewedAchievements;
			AppSettingsManager.appSettings.LastTimeViewedAchievements = new Date();
		}
	}
	
	@Override
	public void update(GameTime gameTime) {
		super.update(gameTime);
		if (game.isBackButtonPressed()) {
			game.handledBackButton();
			game.startTransition("mainMenu");
		}
		// The scroll limit is a fixed 2853 base units, reapplied every frame rather than derived
		// from the row count.
		this.setMaxScrollOffset(2853);
	}

	@Override
	public void buttonSelected(int button) {
		// Only one button is registered, so any index returns to the main menu.
		game.startTransition("mainMenu");
	}

	@Override
	public void draw(GameTime gameTime) {
		super.draw(gameTime);
		Vector2 offset = this.getTransitionOffset();
		float baseColor = getTransitionColor();
		//Shade the main color by the transition color
		game.util.floatBitsToColor(_tempColor,baseColor);
		_tempColor.mul(WordSearchGame.MAIN_COLOR);
		float shadedMainColor = _tempColor.toFloatBits();
		
		updateAllButtonPositions(offset);
		game.batch.Draw(AssetHelper.getTexture("achievementsback"), offset.x, offset.y, baseColor);
		drawAllButtons(baseColor);
		List<Achievement> Achievements = AppSettingsManager.appSettings.Achievements.GetAllAchievements();
		// Flushing before the scissor is enabled keeps the background and button, already queued,
		// from being clipped.
		game.batch.flush();
		// The scissor box spans x 31..575 and y 124..905 in base units, moved by offset.y. Its y
		// is measured from the bottom of the real screen, so the lower edge (905+offset.y) is
		// scaled and subtracted from the screen height.
		float newYRatio = (float)Gdx.graphics.getHeight()/game.baseHeight;
		// Clip the achievement list to the scroll area
		Gdx.graphics.getGLCommon().glScissor((int)(31*game.xRatio), 
				(int)(Gdx.graphics.getHeight()-(SELECTION_TOP_MARGIN-17+offset.y+781)*newYRatio),
				(int)(544*game.xRatio), (int)(781*newYRatio));
		Gdx.graphics.getGLCommon().glEnable(GL10.GL_SCISSOR_TEST);
		for (int i = 0; i < Achievements.size(); i++) {
			float yTop = i*SELECTION_HEIGHT+SELECTION_TOP_MARGIN-scrollOffset;
			// If the current achievement isn't within (or soon to be within) the
			// limits of the scroll screen, skip to the next.
			if (yTop < -SELECTION_HEIGHT ) {
				continue;
			}
			// Rows are laid out top to bottom, so once one starts below the screen every later one
			// does too, and the loop ends.
			if (yTop > game.baseHeight) {
				break;
			}
			// Achievement name and description
			game.batch.DrawString(AssetHelper.getFont("selectionFont"), Achievements.get(i).Name,
					222 + offset.x,
					yTop+3+offset.y,
					shadedMainColor);
			game.batch.DrawString(AssetHelper.getFont("mainFont"), Achievements.get(i).Description,
					222 + offset.x,
					yTop+AssetHelper.getFont("selectionFont").getLineHeight()+offset.y,
					shadedMainColor);
				float progress = Achievements.get(i).PercentComplete();
				game.batch.Draw(AssetHelper.getTexture("progressback"), 222+offset.x, 85+yTop+offset.y, baseColor); 
				// The bar is a source region cropped to texture width times progress, so progress
				// 0.5 shows the left half.
				game.batch.Draw(AssetHelper.getTexture("progressbar"),
						225+offset.x, 89+yTop+offset.y, 0, 0,
						(int)(AssetHelper.getTexture("progressbar").getWidth()*progress), 
						AssetHelper.getTexture("progressbar").getHeight(),
						baseColor);
				game.batch.DrawString(AssetHelper.getFont("selectionFont"), Achievements.get(i).ProgressString(), 
						222 + offset.x, 
						offset.y+(int)yTop+142f, 
						shadedMainColor);
				//separation bar
				if (i < Achievements.size() - 1) {
				// No separator follows the last row.
				game.batch.Draw(AssetHelper.getTexture("separationbar"), 
						55 + offset.x, 
						yTop+SELECTION_HEIGHT-21+offset.y, baseColor);
				}
				// Earned achievements show their own image; the "new" overlay needs an AchievedAt
				// later than the time saved when the screen opened.
				if (Achievements.get(i).IsAchieved()) {
					game.batch.Draw(AssetHelper.getTexture(Achievements.get(i).Image), 32 + offset.x, yTop+ offset.y, baseColor);	
					//new achievement overlay
					if (Achievements.get(i).AchievedAt != null && lastViewed.before(Achievements.get(i).AchievedAt)) {
						game.batch.Draw(AssetHelper.getTexture("achievements/newachievementoverlay"), 32 + offset.x, yTop+ offset.y, baseColor);
					}
				} else {
					game.batch.Draw(AssetHelper.getTexture("achievements/blankachievement"), 32 + offset.x, yTop + offset.y, baseColor);
				}
			}
			// The rows must be flushed while the scissor is still on, or they would draw
			// unclipped; children are drawn afterwards, outside the clip.
			game.batch.flush();
			Gdx.graphics.getGLCommon().glDisable(GL10.GL_SCISSOR_TEST);
			drawChildren(gameTime);
		}
}
