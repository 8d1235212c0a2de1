/*
 * Shows a scrollable instructions page made of a background texture and two stacked text textures,
 * with one button that returns to the main menu. initialize registers the button, the
 * demand-loaded textures and a full-screen scroll area. Each update recomputes the scroll limit
 * from the texture heights and moves the button with the scroll offset. draw then paints the
 * background, the two text strips shifted by the scroll offset, the button and the children. Both
 * the device back button and the main menu button start the "mainMenu" transition.
 */
package com.welneria;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladUtil;
import zennerel.ScrollSaladGameComponent;
import zennerel.base.GameTime;

public class InstructionScreen extends ScrollSaladGameComponent
{
	public InstructionScreen(SaladGame game) { super(game); }
	
	private final int MAIN_MENU_BUTTON = 0;
	
	@Override
	public void initialize()
	{
		super.initialize();
		
        initializeButtons(
				new SaladUtil.GameButton(new Vector2(300,2961), "leaderboardmainmenubutton")					//0 main menu button
			);
		
		registerDemandAssets(
				"instructionsback",
				"instructions0",
				"instructions1",
				
				"leaderboardmainmenubutton"
			);
		
		registerScrollRect( new Rectangle(0,0,game.baseWidth,game.baseHeight) );
	}

	private final int MARGIN = 20;
	
	/**
	 * The button sits at page y 2961; subtracting the scroll offset keeps it attached to the
	 * content, e.g. at offset 2500 it is placed at y 461.
	 */
	private float getButtonY() { return 2961 - getScrollOffset(); }
	
	@Override
	protected SaladUtil.GameButtonState getButtonState(int button)
	{
		// While a screen transition runs, the button is reported hidden and not clickable.
		return game.isTransitioning ? SaladUtil.GameButtonState.NonClickableInvisible : SaladUtil.GameButtonState.ClickableNormal;
	}
	@Override
	public void buttonSelected(int button)
	{
		if( button == MAIN_MENU_BUTTON )
			game.startTransition( "mainMenu" );
	}
	
	@Override
	public void update(GameTime gameTime)
	{
		super.update( gameTime );
		
		if( game.isBackButtonPressed() )
		{
			game.handledBackButton();
			game.startTransition( "mainMenu" );
		}
		
		// The limit is recomputed every frame from the current textures: the combined height of
		// both text images minus 500.
		this.setMaxScrollOffset(
				AssetHelper.getTexture("instructions0").getHeight() +
				AssetHelper.getTexture("instructions1").getHeight() -
				500
			);

		buttons[MAIN_MENU_BUTTON].OrigCenter.set( new Vector2(300, getButtonY()) );
		buttonRects = null;
	}
	@Override
	public void draw(GameTime gameTime)
	{
		super.draw( gameTime );
		
		Vector2 offset  = getTransitionOffset();
		float   myColor = getTransitionColor();
		
		updateAllButtonPositions( offset );
		
		game.batch.Draw( AssetHelper.getTexture("instructionsback"), offset.x, offset.y, myColor );
		
		Texture textTex0 = AssetHelper.getTexture("instructions0");
		Texture textTex1 = AssetHelper.getTexture("instructions1");
		
		float yLoc;
		int   showingPixels;
		// yLoc is where the top of the first texture lands on screen. The strip is drawn at y 0
		// with source y -yLoc, so the scrolled-off part is cropped, e.g. offset 100 gives yLoc -80
		// and source rows from 80. showingPixels shrinks as the transition slides the screen up,
		// and nothing is drawn once it reaches 0.
		yLoc = MARGIN - getScrollOffset() + offset.y;
		showingPixels = game.baseHeight + (int)offset.y;
		if( showingPixels > 0 )
		{
			game.batch.Draw(
					textTex0, (game.baseWidth-textTex0.getWidth())/2, 0,
					0, (int)-yLoc, textTex0.getWidth(), showingPixels,
					myColor
				);
		}
		
		// The second texture starts directly below the first, hence the added height of textTex0.
		yLoc = MARGIN - getScrollOffset() + textTex0.getHeight() + offset.y;
		showingPixels = game.baseHeight + (int)offset.y;
		if( showingPixels > 0 )
		{
			game.batch.Draw(
					textTex1, (game.baseWidth-textTex1.getWidth())/2, 0,
					0, (int)-yLoc, textTex1.getWidth(), showingPixels,
					myColor
				);
		}
		
		drawAllButtons( myColor );
		drawChildren( gameTime );
	}
}
