package zennerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.NumberUtils;

import zennerel.base.Pair;

public class SaladUtil {
	/**
	 * How a button is drawn and whether a press on it counts.
	 */
	public enum GameButtonState {
		ClickableNormal, ClickableGrey, ClickableHighlighted, ClickableInvisible, NonClickableGrey, NonClickableInvisible
	}

	/**
	 * A button drawn from its texture around a centre in base coordinates. Sound is played when
	 * it is pressed; null plays nothing.
	 */
	public static class GameButton {
		public Vector2 OrigCenter;
		public Vector2 Center;
		public String Texture;
		public String Sound;

		public GameButton(Vector2 center, String texture) {
			this(center, texture, "sounds/button");
		}

		public GameButton(Vector2 center, String texture, String sound) {
			OrigCenter = center;
			Center = new Vector2(center);
			Texture = texture;
			Sound = sound;
		}
	}

	private SaladGame game;
	private Texture pixel;

	public SaladUtil(SaladGame game) {
		this.game = game;
		Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		white.setColor(Color.WHITE);
		white.fill();
		pixel = new Texture(white);
		white.dispose();
	}

	/**
	 * Unpacks a colour packed by Color.toFloatBits into out.
	 */
	public void floatBitsToColor(Color out, float bits) {
		int c = NumberUtils.floatToIntColor(bits);
		out.set((c & 0xff) / 255f, ((c >>> 8) & 0xff) / 255f, ((c >>> 16) & 0xff) / 255f, ((c >>> 24) & 0xff) / 255f);
	}

	public void drawRectangle(SaladSpriteBatch batch, Rectangle rect, float color) {
		batch.Draw(pixel, rect.x, rect.y, rect.width, rect.height, 0, 0, 1, 1, color);
	}

	/**
	 * Returns the first font in which text fits width (base units), or else text cut at the end
	 * until it fits the smaller font.
	 */
	public Pair<BitmapFont, String> shrinkString(String text, BitmapFont font, BitmapFont smallerFont, float width) {
		if (font.getBounds(text).width * game.xInvRatio <= width)
			return new Pair<BitmapFont, String>(font, text);
		while (text.length() > 0 && smallerFont.getBounds(text).width * game.xInvRatio > width)
			text = text.substring(0, text.length() - 1);
		return new Pair<BitmapFont, String>(smallerFont, text);
	}

	/**
	 * Reloads every managed texture, after the GL context was lost.
	 */
	public void reloadTextures() {
		Texture.invalidateAllTextures(Gdx.app);
	}
}
