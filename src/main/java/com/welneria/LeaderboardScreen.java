/*
 * Shows a scrolling table of ranked scores for one of three word-search game modes, as weekly
 * online, all-time online or local-only scores. Becoming visible, or pressing a mode or arrow
 * button, resets the scroll state and either asks the selected score manager for a block of up to
 * 180 global rows or reads local rows directly. update handles button taps and drag scrolling
 * itself, then applies momentum and spring-back and copies loaded rows into drawScores. It also
 * realigns the scroll when the loaded block's start index changes and requests neighbouring blocks
 * near either end. draw renders the rows clipped by a GL scissor rectangle, or else an error
 * message or a loading box.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import zennerel.AppSettingsManager;
import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.SaladScores;
import zennerel.SaladUtil;
import zennerel.base.GameTime;
import zennerel.base.Pair;
import zennerel.base.TouchCollection;
import zennerel.base.TouchLocationState;

public class LeaderboardScreen extends SaladGameComponent
{
	public LeaderboardScreen(SaladGame game) { super(game); }
	
	/**
	 * YourScores reads local scores; the two online modes differ only in the weekly flag passed to
	 * requestGlobalScore.
	 */
	public static enum HighScoreMode
	{
		YourScores,
		WeeklyOnline,
		GlobalOnline,
	};
	
	/**
	 * Positions of the selection box beside each option; CheckmarkPos always points at one of
	 * these three.
	 */
	public static Vector2 WEEKLY_POS   = new Vector2( 21, 811);
	public static Vector2 ALL_TIME_POS = new Vector2( 21, 881);
	public static Vector2 JUST_ME_POS  = new Vector2( 21, 951);
	
	/**
	 * Rows for the current block, filled by the score manager; cleared on every mode or game
	 * change so old rows are not drawn.
	 */
	private List<SaladScores.ScoreRecord> drawScores;
	/**
	 * Message returned by getGlobalScores; while it is non-null, draw shows it instead of the
	 * table.
	 */
	private String scoreError;
	
	public Vector2 CheckmarkPos;
	public HighScoreMode Mode;
	
	/**
	 * Maps gameModeIndex 0, 1 and 2 to a named score manager; any other index yields null. The
	 * arrow buttons keep the index in range with modulo NUM_MODES.
	 */
	public SaladScores getCurrentScoreManager()
	{
		String managerName;
		if( gameModeIndex == 0 ) managerName = "WORD_SEARCH_ANDROID";
		else if( gameModeIndex == 1 ) managerName = "WORD_SEARCH_FLO_ANDROID";
		else if( gameModeIndex == 2 ) managerName = "WORD_SEARCH_KIG_ANDROID";
		else return null;
		
		return game.getScoreManager(managerName);
	}
	
	/**
	 * These indices must match the order of the buttons passed to initializeButtons.
	 */
	public final int WEEKLY_BUTTON   = 0;
	public final int ALL_TIME_BUTTON = 1;
	public final int JUST_ME_BUTTON  = 2;
	public final int FIND_ME_BUTTON  = 3;
	public final int MAIN_MENU_BUTTON= 4;
	public final int LEFT_ARROW_BUTTON = 5;
	public final int RIGHT_ARROW_BUTTON = 6;
	
	/**
	 * Size of every requested block of rows, and the cap used when computing maxScrollOffset.
	 */
	private final int REQUEST_SCORES = 180;
	/**
	 * Table layout in base-resolution pixels: rows start at y 253, the visible table is 528 tall,
	 * and each column centres its text between its left margin and margin plus width.
	 */
	private final int TABLE_TOP_MARGIN = 253;
	private final int TABLE_HEIGHT = 528;
	private final int RANK_LEFT_MARGIN = 35;
	private final int RANK_WIDTH = 99;
	private final int SCORE_LEFT_MARGIN = 138;
	private final int SCORE_WIDTH = 230;
	private final int NAME_LEFT_MARGIN = 371;
	private final int NAME_WIDTH = 194;
	private final int NUM_MODES = 3;
	/**
	 * The scroll may overshoot either end by up to 100 pixels before being clamped; the spring
	 * then pulls it back.
	 */
	private final int MIN_SCROLL = -100;
	
	/**
	 * Five rows fit the table and each row is 45 pixels tall, so a full block of 180 gives
	 * maxScrollOffset (180-5+1)*45 = 7920.
	 */
	private final int SCROLL_SLOTS = 5;
	private final int SELECTION_HEIGHT = 45;
	
	@Override
	public void initialize()
	{
		super.initialize();
		
		initializeButtons(
				new SaladUtil.GameButton(new Vector2(145,835),"weeklyoption"),				//0 weekly
				new SaladUtil.GameButton(new Vector2(145,905),"alltimeoption"),				//1 all time
				new SaladUtil.GameButton(new Vector2(145,975),"justmeoption"),				//2 just me
				new SaladUtil.GameButton(new Vector2(430,850),"findmebutton"),				//3 find me
				new SaladUtil.GameButton(new Vector2(430,960),"leaderboardmainmenubutton"),	//4 main menu
				
				new SaladUtil.GameButton(new Vector2(75,144),"leftarrow"),					//5
				new SaladUtil.GameButton(new Vector2(525,144),"rightarrow")					//6
			);
		
		CheckmarkPos = WEEKLY_POS;
		Mode = HighScoreMode.YourScores;
		drawScores = new ArrayList<SaladScores.ScoreRecord>();
		
		// Covers the whole screen, so every press also starts a scroll gesture, even one that
		// lands on a button.
		scrollerRect = new Rectangle(0,0,game.baseWidth,game.baseHeight);
	}
	
	@Override
	protected void onVisibleChanged()
	{
		super.onVisibleChanged();
		
		// Each time the screen appears it returns to the weekly view at the top. It picks
		// gameModeIndex from the app setting: Classic 0, FirstLetterOnly 1, anything else 2.
		if( visible )
		{
			CheckmarkPos = WEEKLY_POS;
			
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			Mode = HighScoreMode.WeeklyOnline;
			drawScores.clear();
			
			if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.Classic )
				gameModeIndex = 0;
			else if( AppSettingsManager.appSettings.GameMode == AppSettings.WordSearchGameMode.FirstLetterOnly )
				gameModeIndex = 1;
			else
				gameModeIndex = 2;
			
			if( getCurrentScoreManager() != null )
				getCurrentScoreManager().requestGlobalScore(0, REQUEST_SCORES, true, null, false);
		}
	}
	
	@Override
	public void update(GameTime gameTime)
	{
		// super.update is not called; button and scroll touch handling is done here instead.
		if( game.isBackButtonPressed() )
		{
			game.handledBackButton();
			game.startTransition( "mainMenu" );
		}
		
		this.updateButtonRects();
		TouchCollection touches = game.touchPanel.getState();
		// Only frames with exactly one touch are processed; with more fingers the selection and
		// scroll state stay unchanged.
		if( touches.size() == 1 )
		{
			curTouch = touches.get(0);
			
			if( curTouch.State == TouchLocationState.Pressed )
			{
				// A press on a button in any clickable state selects it and plays its sound.
				// Greyed non-clickable buttons are ignored.
				for(int i=0;i<buttonRects.length;i++)
				{
					if( buttonRects[i].contains(curTouch.Position.x, curTouch.Position.y) )
					{
						SaladUtil.GameButtonState state = this.getButtonState(i);
						if( state == SaladUtil.GameButtonState.ClickableNormal ||
							state == SaladUtil.GameButtonState.ClickableGrey ||
							state == SaladUtil.GameButtonState.ClickableHighlighted || 
							state == SaladUtil.GameButtonState.ClickableInvisible )
						{
							//we have to look up the sound in the buttons array, because if we had a subclass of GameButton,
							//it wouldn't necessarily be available via the buttonRects array.
							if( buttons[i].Sound != null )
								game.soundsEngine.playSoundEffect( buttons[i].Sound );
							
							buttonSelected = i;
							isSelected = true;
						}
					}
				}
				
				if( scrollerRect.contains(curTouch.Position.x, curTouch.Position.y) )
				{
					isScrolling = true;
					scrollMoved = 0;
				}
			}
			else if( curTouch.State == TouchLocationState.Moved )
			{
				// Once a button is pressed, dragging only tracks whether the finger is still on
				// it, so the list does not scroll.
				if( buttonSelected != -1 )
				{
					isSelected = buttonRects[buttonSelected].contains( curTouch.Position.x, curTouch.Position.y );
				}
				else if( isScrolling )
				{
					Vector2 prevLoc = curTouch.tryGetPreviousLocation();
					if( prevLoc != null )
					{
						// Velocity is the finger's upward movement since the last frame, e.g.
						// previous y 400 and now 380 gives +20 to the offset.
						scrollVel = prevLoc.y - curTouch.Position.y;
						scrollOffset += scrollVel;
						scrollMoved += scrollVel;
					}
				}
			}
			else if( curTouch.State == TouchLocationState.Released )
			{
				// The button fires on release only if the finger is still over it.
				isScrolling = false;
				if( isSelected )
					buttonSelected( buttonSelected );
				isSelected = false;
				buttonSelected = -1;
			}
		}
		
		UpdateScrollInfo();
		
		SaladScores CurrentScoreManager = getCurrentScoreManager();
		// For online modes, rows are refreshed once loading finishes. If the loaded block starts
		// at a new global index, the offset is shifted by the index difference times 45 so the
		// same rows stay in view, e.g. topIndex 0 to 120 moves offset 6800 to 1400.
		if( CurrentScoreManager.isLoading()==false &&
			Mode != HighScoreMode.YourScores )
		{
			UpdateDrawScores();
			if( CurrentScoreManager.getGlobalIndex() != topIndex )
			{
				scrollOffset -= (CurrentScoreManager.getGlobalIndex()-topIndex) * SELECTION_HEIGHT;
				
				topIndex = CurrentScoreManager.getGlobalIndex();
				UpdateDrawScores();
			}
			
			// The limit lets the last loaded row reach the bottom slot, e.g. 50 global scores give
			// (50-5+1)*45 = 2070.
			maxScrollOffset = (Math.min(REQUEST_SCORES,CurrentScoreManager.getGlobalCount()) - SCROLL_SLOTS + 1) * SELECTION_HEIGHT;
		
			// page further scores in when scrolled close to either end of the loaded block
			if( rightEnabled && scrollOffset > 6750f && Mode != HighScoreMode.YourScores )
				CurrentScoreManager.requestGlobalScore(topIndex+120,REQUEST_SCORES,Mode==HighScoreMode.WeeklyOnline,null,false);
			// The thresholds are rows 30 and 150 of 45 pixels. Each request starts 120 rows from
			// topIndex, so with 180-row blocks the rows near the edge stay inside the new block,
			// and the realignment above keeps them on screen.
			if( leftEnabled && scrollOffset < 1350f && Mode != HighScoreMode.YourScores )
				CurrentScoreManager.requestGlobalScore(topIndex-120,REQUEST_SCORES,Mode==HighScoreMode.WeeklyOnline,null,false);
		}
		else if( Mode == HighScoreMode.YourScores )
			maxScrollOffset = (Math.min(REQUEST_SCORES,CurrentScoreManager.getLocalScoreCount()) - SCROLL_SLOTS + 1) * SELECTION_HEIGHT;
		
		// Locally, left is enabled past index 0, and right only while local scores exist beyond
		// the current block; online, the manager decides.
		if( Mode == HighScoreMode.YourScores )
		{
			leftEnabled = ( topIndex > 0 );
			rightEnabled = ( true );
			if( topIndex + REQUEST_SCORES >= CurrentScoreManager.getLocalScoreCount() )
				rightEnabled = false;
		}
		else
		{
			leftEnabled = ( CurrentScoreManager.globalCanGoLeft(topIndex) );
			rightEnabled = ( CurrentScoreManager.globalCanGoRight(topIndex,REQUEST_SCORES) );
		}
		

	}
	/**
	 * Fills drawScores from the local or global store. topIndex -1 marks a pending find-me
	 * request: globalCorrectIndex supplies the real start once it is known, and until then -1 is
	 * passed through.
	 */
	private void UpdateDrawScores()
	{
		if( Mode == HighScoreMode.YourScores  )
		{
			scoreError = null;
			getCurrentScoreManager().getLocalScores(topIndex,REQUEST_SCORES,drawScores);
		}
		else
		{
			if( topIndex == -1 )
			{
				int tempIndex = getCurrentScoreManager().globalCorrectIndex();
				if( tempIndex != -1 )
					topIndex = tempIndex;
			}
			
			scoreError = getCurrentScoreManager().getGlobalScores(topIndex,REQUEST_SCORES,drawScores);
		}
	}
	/**
	 * When not dragging, the offset coasts by the velocity, which decays 10% per frame. The offset
	 * is clamped to [-100, max+100]. Outside [0, max] the velocity becomes a quarter of the
	 * overshoot back toward the edge, e.g. offset -40 sets velocity 10, so the next frame reaches
	 * -30.
	 */
	private void UpdateScrollInfo()
	{
		if( isScrolling == false )
		{
			scrollOffset += scrollVel;
			scrollVel *= SCROLL_VEL_DECAY;
		}
		
		if( scrollOffset < MIN_SCROLL )
			scrollOffset = MIN_SCROLL;
		
		if( scrollOffset > maxScrollOffset - MIN_SCROLL )
			scrollOffset = maxScrollOffset - MIN_SCROLL;
		
		if( scrollOffset < 0 )
			scrollVel = scrollOffset*-SCROLL_SPRING;
		else if( scrollOffset > maxScrollOffset )
			scrollVel = (scrollOffset-maxScrollOffset)*-SCROLL_SPRING;
	}
	
	private float scrollOffset;
	private float maxScrollOffset;
	
	/**
	 * Global rank index of the first row in the loaded block; -1 while a find-me request awaits
	 * its index.
	 */
	private int topIndex = 0;
	private float scrollVel;
	private boolean isScrolling;
	private float scrollMoved;
	private Rectangle scrollerRect;
	private boolean leftEnabled = false;
	private boolean rightEnabled = false;
	private final float SCROLL_SPRING = 0.25f;
	private final float SCROLL_VEL_DECAY = 0.9f;
	
	private int gameModeIndex = 0;
	
	@Override
	public void buttonSelected(int button)
	{
		if( button == ALL_TIME_BUTTON )
		{
			CheckmarkPos = ALL_TIME_POS;
			Mode = HighScoreMode.GlobalOnline;
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			drawScores.clear();
			
			getCurrentScoreManager().requestGlobalScore(0,REQUEST_SCORES,false,null,false);
		}
		else if( button == JUST_ME_BUTTON )
		{
			CheckmarkPos = JUST_ME_POS;
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			Mode = HighScoreMode.YourScores;
			drawScores.clear();
			
			UpdateDrawScores();
		}
		else if( button == WEEKLY_BUTTON )
		{
			CheckmarkPos = WEEKLY_POS;
			Mode = HighScoreMode.WeeklyOnline;
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			drawScores.clear();
			
			getCurrentScoreManager().requestGlobalScore(0,REQUEST_SCORES,true,null,false);
		}
		else if( button == FIND_ME_BUTTON )
		{
			if( Mode != HighScoreMode.YourScores )
			{
				// Marks topIndex as unknown and requests the block around the local player's id;
				// UpdateDrawScores adopts the index once the manager reports it.
				topIndex=-1;
				scrollOffset = 0;
				scrollVel = 0;
				drawScores.clear();
				
				getCurrentScoreManager().requestGlobalScore(0,REQUEST_SCORES,Mode==HighScoreMode.WeeklyOnline,AppSettingsManager.saladSettings.PlayerId,false);
			}
		}
		else if( button == LEFT_ARROW_BUTTON )
		{
			// Adding NUM_MODES keeps the result non-negative, so left from 0 wraps to 2: (0-1+3)%3
			// = 2.
			gameModeIndex = (gameModeIndex-1+NUM_MODES)%NUM_MODES;
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			drawScores.clear();
			
			if( Mode==HighScoreMode.YourScores )
				UpdateDrawScores();
			else
				getCurrentScoreManager().requestGlobalScore(0,REQUEST_SCORES,Mode==HighScoreMode.WeeklyOnline,null,false);
		}
		else if( button == RIGHT_ARROW_BUTTON )
		{
			gameModeIndex = (gameModeIndex+1+NUM_MODES)%NUM_MODES;
			topIndex = 0;
			scrollOffset = 0;
			scrollVel = 0;
			drawScores.clear();
			
			if( Mode==HighScoreMode.YourScores )
				UpdateDrawScores();
			else
				getCurrentScoreManager().requestGlobalScore(0,REQUEST_SCORES,Mode==HighScoreMode.WeeklyOnline,null,false);
		}
		else if( button == MAIN_MENU_BUTTON )
		{
			game.startTransition( "mainMenu" );
		}
	}
	
	@Override
	protected SaladUtil.GameButtonState getButtonState(int button)
	{
		// Find Me has no meaning for local scores, so it is greyed there; the touch loop in update
		// then ignores it.
		if( button == FIND_ME_BUTTON &&
			Mode == HighScoreMode.YourScores )
		{
			return SaladUtil.GameButtonState.NonClickableGrey;
		}
		
		return SaladUtil.GameButtonState.ClickableNormal;
	}

	@Override
	public void draw(GameTime gameTime)
	{
		super.draw( gameTime );
		
		Vector2 offset  = getTransitionOffset();
		float   myColor = getTransitionColor();
		
		updateAllButtonPositions( offset );
		
		game.batch.Draw( AssetHelper.getTexture("leaderboardscreen"), offset.x, offset.y, myColor );
		
		drawAllButtons( myColor );
		
		game.batch.Draw( AssetHelper.getTexture("selectbox"), CheckmarkPos.x+offset.x, CheckmarkPos.y+offset.y, myColor );
		
		BitmapFont normalFont = AssetHelper.getFont("scoreFont");
		BitmapFont smallFont = AssetHelper.getFont("smallScoreFont");
		
		String SubTitle = "";
		if( gameModeIndex == 0 ) SubTitle = "Classic";
		else if( gameModeIndex == 1 ) SubTitle = "First Letter Only";
		else SubTitle = "Keep It Going";
		
		game.batch.DrawCenteredString(
				normalFont,
				SubTitle,
				offset.x + 300,
				offset.y + 143,
				myColor
			);
		
		if(drawScores!=null&&scoreError==null&&drawScores.size()>0)
		{
			// Flushing first keeps the sprites already batched from being clipped; the second
			// flush below draws the rows before the scissor is turned off.
			game.batch.flush();
			
			//the scissor rect is in real screen pixels, so scale by the real Gdx.graphics.getHeight instead of
			//using yRatio.
			float realYRatio = (float)Gdx.graphics.getHeight() / game.baseHeight;
			// GL's scissor origin is the bottom-left, so the table's bottom edge at base y 781 is
			// flipped. For example, a 1280-pixel-tall screen with base height 1024 gives ratio
			// 1.25 and y = 1280 - 976 = 304.
			Gdx.graphics.getGLCommon().glScissor(
					(int)(21f*game.xRatio),
					(int)(Gdx.graphics.getHeight()-(TABLE_TOP_MARGIN+TABLE_HEIGHT)*realYRatio),
					
					(int)(551f*game.xRatio),
					(int)(TABLE_HEIGHT*realYRatio)
				);
			Gdx.graphics.getGLCommon().glEnable(GL20.GL_SCISSOR_TEST);
			
			for(int i=0;i<drawScores.size();i++)
			{
				float rowColor;
				// The local player's own rows are drawn in MAIN_COLOR instead of the transition
				// colour.
				if( drawScores.get(i).playerId != null && 
					drawScores.get(i).playerId.equals(AppSettingsManager.saladSettings.PlayerId) )
					rowColor = SaladGame.MAIN_COLOR.toFloatBits();
				else
					rowColor = myColor;
				
				// Row y is index*45+253-scroll+10. Rows more than 50 pixels above the table top
				// are skipped, and the first row below the table ends the loop, since later rows
				// lie lower still.
				float MyYLoc = i*SELECTION_HEIGHT+TABLE_TOP_MARGIN-scrollOffset+10f;
				
				if( MyYLoc < TABLE_TOP_MARGIN - 50 )
					continue;
				
				if( MyYLoc > TABLE_TOP_MARGIN + TABLE_HEIGHT )
					break;
				
				float RankYSkew = 0f;
				float ScoreYSkew = 0f;
				float NameYSkew = 0f;
				
				// shrinkString returns the font and text to use for the column width; text in the
				// small font is moved down 7 pixels.
				Pair<BitmapFont,String> myStr = game.util.shrinkString(
						String.format("%,d",drawScores.get(i).rank),
						normalFont, smallFont,
						RANK_WIDTH );
				BitmapFont.TextBounds myBounds = myStr.first.getBounds(myStr.second);
				// The measured width is scaled to base units so centring works, e.g. rank x = 35 +
				// (99 - width)/2.
				myBounds.width *= game.xInvRatio;
				game.batch.DrawString(
						myStr.first, myStr.second,
						RANK_LEFT_MARGIN+(RANK_WIDTH-myBounds.width)/2+offset.x,
						MyYLoc+RankYSkew+(myStr.first==smallFont? 7f:0f)+offset.y,
						rowColor
					);
				
				myStr = game.util.shrinkString(
						String.format("%,d",drawScores.get(i).score),
						normalFont,
						smallFont,
						SCORE_WIDTH );
				myBounds = myStr.first.getBounds(myStr.second);
				myBounds.width *= game.xInvRatio;
				game.batch.DrawString(
						myStr.first, myStr.second,
						SCORE_LEFT_MARGIN+(SCORE_WIDTH-myBounds.width)/2+offset.x,
						MyYLoc+ScoreYSkew+(myStr.first==smallFont? 7f:0f)+offset.y,
						rowColor
					);
				
				myStr = game.util.shrinkString(
						drawScores.get(i).name,
						normalFont, smallFont,
						NAME_WIDTH );
				myBounds = myStr.first.getBounds(myStr.second);
				myBounds.width *= game.xInvRatio;
				game.batch.DrawString(
						myStr.first, myStr.second,
						NAME_LEFT_MARGIN+(NAME_WIDTH-myBounds.width)/2+offset.x,
						MyYLoc+NameYSkew+(myStr.first==smallFont? 7f:0f)+offset.y,
						rowColor
					);
			}
			
			game.batch.flush();
			Gdx.graphics.getGLCommon().glDisable(GL20.GL_SCISSOR_TEST);
			
		}
		else if( scoreError != null )
		{
			// The error is drawn at the table's top-left, using the full width of all three
			// columns.
			Pair<BitmapFont,String> myStr = game.util.shrinkString(
					scoreError,
					AssetHelper.getFont("mainFont"),
					AssetHelper.getFont("mainFont"),
					RANK_WIDTH+SCORE_WIDTH+NAME_WIDTH );
			
			game.batch.DrawString(
					myStr.first, myStr.second,
					
					RANK_LEFT_MARGIN+offset.x,
					TABLE_TOP_MARGIN+offset.y,
					myColor
				);
		}
		else if( Mode != LeaderboardScreen.HighScoreMode.YourScores )
		{
			// Reached only in online modes with no rows and no error, meaning scores are still
			// loading; an empty local list shows nothing.
			Texture LoadingTex=AssetHelper.getTexture("loadingbox");
			game.batch.Draw(
					LoadingTex,
					(game.baseWidth-LoadingTex.getWidth())/2+offset.x, 142f+TABLE_TOP_MARGIN+offset.y,
					myColor
				);
		}
	}
}
