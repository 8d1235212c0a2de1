package zennerel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * A SpriteBatch that takes base coordinates with the origin at the top left and scales them to the
 * screen by the game's ratios. Textures keep their base size; fonts are already scaled to screen
 * pixels by AssetHelper. Colours are packed floats.
 */
public class SaladSpriteBatch extends SpriteBatch {
	private SaladGame game;

	public SaladSpriteBatch(SaladGame game) {
		this.game = game;
		// y grows downwards, as in the base layout.
		setProjectionMatrix(new Matrix4().setToOrtho(0, game.screenWidth, game.screenHeight, 0, 0, 1));
	}

	public void Draw(Texture texture, float x, float y, float color) {
		Draw(texture, x, y, 0, 0, texture.getWidth(), texture.getHeight(), color);
	}

	public void Draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, float color) {
		Draw(texture, x, y, srcWidth, srcHeight, srcX, srcY, srcWidth, srcHeight, color);
	}

	public void Draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, float color) {
		setColor(color);
		// Flipped vertically, since the projection puts y downwards.
		draw(texture, x * game.xRatio, y * game.yRatio, width * game.xRatio, height * game.yRatio, srcX, srcY, srcWidth, srcHeight, false, true);
	}

	/**
	 * Draws text with its top left corner at (x, y).
	 */
	public void DrawString(BitmapFont font, String text, float x, float y, float color) {
		font.setColor(color);
		font.draw(this, text, x * game.xRatio, y * game.yRatio);
	}

	/**
	 * Draws text centred on x, with its top at y.
	 */
	public void DrawXCenteredString(BitmapFont font, String text, float x, float y, float color) {
		DrawString(font, text, x - font.getBounds(text).width * game.xInvRatio / 2, y, color);
	}

	/**
	 * Draws text centred on (x, y).
	 */
	public void DrawCenteredString(BitmapFont font, String text, float x, float y, float color) {
		BitmapFont.TextBounds bounds = font.getBounds(text);
		DrawString(font, text, x - bounds.width * game.xInvRatio / 2, y - bounds.height * game.yInvRatio / 2, color);
	}

	/**
	 * Draws text ending at x, with its top at y.
	 */
	public void DrawRightJustifiedString(BitmapFont font, String text, float x, float y, float color) {
		DrawString(font, text, x - font.getBounds(text).width * game.xInvRatio, y, color);
	}
}
