import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.welneria.WordSearchGame;
import com.welneria.device.DeviceGL;
import com.welneria.wordsearch.WordSearchActivity;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennerel.AssetHelper;

/**
 * The start command (x86-64 only, run by `mvn -q -Pstart test`): starts the activity under Robolectric with
 * libGDX's desktop natives, then does the device GL thread's part, frame after frame, printing each screen
 * shown until the first screen after loading is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWordSearch {
	@Test
	public void start() throws InterruptedException {
		WordSearchActivity activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
		WordSearchGame game = (WordSearchGame)activity.getApplicationListener();
		AndroidGraphics graphics = (AndroidGraphics)Gdx.graphics;
		GL10 gl = DeviceGL.create();
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 600, 1024);

		String loading = "", transition = "";
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			graphics.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
			String now = "loading screen: " + AssetHelper.percentLoaded() + "%";
			if (game.getComponent("loadingScreen").isVisible() && !now.equals(loading))
				System.out.println(loading = now);
			if (game.isTransitioning && transition.isEmpty())
				System.out.println(transition = "transition to " + game.transitionDest);
			if (!game.isTransitioning && !game.transitionSource.equals("loadingScreen")) {
				System.out.println(game.transitionSource.equals("mainMenu") ? "main menu" : game.transitionSource);
				break;
			}
			Thread.sleep(16);
		}
		assertTrue("no screen after loading", !game.transitionSource.equals("loadingScreen"));
	}
}
