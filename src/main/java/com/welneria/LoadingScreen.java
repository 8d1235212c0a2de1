/*
 * Draws the loading background and a progress bar whose drawn width is the loaded fraction of the
 * bar texture.
 */
package com.welneria;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import zennerel.AssetHelper;
import zennerel.SaladGame;
import zennerel.SaladGameComponent;
import zennerel.base.GameTime;

public class LoadingScreen extends SaladGameComponent
{
	public LoadingScreen(SaladGame game) { super(game); }

	@Override
	public void initialize()
	{
		super.initialize();
		
		initializeButtons();
	}
	
	@Override
	public void draw(GameTime gameTime)
	{
		Vector2 offset  = getTransitionOffset();
		float   myColor = getTransitionColor();
		
		game.batch.Draw( AssetHelper.getTexture("loading"), offset.x, offset.y, myColor );
		
		// The percentage becomes a fraction, and the bar's source is cropped from the left, e.g.
		// 40% of a 500-pixel bar draws 200 pixels.
		float amount = AssetHelper.percentLoaded() / 100f;
		Texture t = AssetHelper.getTexture("loadingbar");
		game.batch.Draw( t,
				57f+offset.x, 893f+offset.y, 0,0,
				(int)(t.getWidth()*amount), t.getHeight(),
				myColor );
	}
}
