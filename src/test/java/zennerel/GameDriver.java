package zennerel;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.math.Rectangle;
import com.google.android.gms.ads.AdView;
import com.welneria.AppSettings;
import com.welneria.WordSearchGame;
import com.welneria.wordsearch.WordSearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import zennerel.base.GameComponent;
import zennerel.base.GameTime;
import zennerel.base.TimeSpan;
import zennerel.base.TouchPanel;

/**
 * Starts WordSearchActivity under Robolectric and runs WordSearchGame's frames as SaladGame.render
 * does, without the GL: textures, fonts and sounds count as loaded, nothing is drawn, and each
 * button is a 100x60 rect around its centre, as its texture would give.
 */
public class GameDriver {
	public final WordSearchActivity activity;
	public final WordSearchGame game;
	private final GameTime time = new GameTime();

	/**
	 * The activity, set up with libGDX's natives off: nothing may reach the GL.
	 */
	public static WordSearchActivity startActivity() {
		GdxNativesLoader.disableNativesLoading = true;
		return Robolectric.buildActivity(WordSearchActivity.class).setup().get();
	}

	public GameDriver() {
		// A new launch starts from the defaults, as a new process would.
		AppSettingsManager.appSettings = new AppSettings();
		AppSettingsManager.saladSettings = new AppSettingsManager.SaladSettings();
		activity = startActivity();
		game = (WordSearchGame)activity.getApplicationListener();
		// What SaladGame.create does, but for the GL: a 600x1024 screen, ratios of 1.
		game.screenWidth = game.baseWidth;
		game.screenHeight = game.baseHeight;
		game.xRatio = game.yRatio = game.xInvRatio = game.yInvRatio = 1f;
		for (GameComponent cur : game.components) {
			cur.initialize();
			if (cur instanceof SaladGameComponent)
				fakeRects((SaladGameComponent)cur);
		}
		for (Asset cur : assets(game))
			cur.loaded = cur.type != Asset.Type.Execute;
		game.touchPanel = new TouchPanel(game);
		Gdx.input.setInputProcessor(game.touchPanel);
	}

	@SuppressWarnings("unchecked")
	private static void fakeRects(SaladGameComponent screen) {
		screen.buttonRects = new Rectangle[screen.buttons.length];
		for (int i = 0; i < screen.buttons.length; i++)
			screen.buttonRects[i] = new Rectangle(screen.buttons[i].Center.x - 50, screen.buttons[i].Center.y - 30, 100, 60);
		try {
			Field f = SaladGameComponent.class.getDeclaredField("children");
			f.setAccessible(true);
			for (SaladGameComponent child : (List<SaladGameComponent>)f.get(screen))
				fakeRects(child);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Asset> assets(WordSearchGame game) {
		try {
			Field f = WordSearchGame.class.getDeclaredField("assets");
			f.setAccessible(true);
			return (List<Asset>)f.get(game);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One frame of SaladGame.render, less the drawing: input events reach the touch panel, then
	 * the game and every enabled component update.
	 */
	public void frame(int millis) {
		try {
			Method m = AndroidInput.class.getDeclaredMethod("processEvents");
			m.setAccessible(true);
			m.invoke(Gdx.input);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		time.ElapsedGameTime = TimeSpan.fromMilliseconds(millis);
		time.TotalGameTime.add(time.ElapsedGameTime);
		game.update(time);
		for (int i = 0; i < game.components.size(); i++)
			if (game.components.get(i).isEnabled())
				game.components.get(i).update(time);
	}

	/**
	 * Frames of 50 ms until a second has passed, long enough for any transition.
	 */
	public void settle() {
		for (int i = 0; i < 20; i++)
			frame(50);
	}

	public void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		((AndroidGraphics)Gdx.graphics).getView().dispatchTouchEvent(e);
		e.recycle();
		frame(16);
	}

	/**
	 * A finger put down at from, moved to to, and lifted there, a frame each.
	 */
	public void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	public void back() {
		game.setBackButtonPressed();
		frame(16);
	}

	/**
	 * The banner, which the activity adds after the game view.
	 */
	public static AdView banner(WordSearchActivity activity) {
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		return (AdView)layout.getChildAt(1);
	}

	public static void runLooper() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
