/*
 * Starts WordSearchActivity under Robolectric and checks what it offers the game: the view layout,
 * ad calls, the store review link, the version string and internal file access. Ad and review
 * calls are checked only after GameDriver.runLooper has run the main looper.
 */
package com.welneria.wordsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.welneria.WordSearchGame;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennerel.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class WordSearchActivityTest {
	@Test
	public void startsWithTheGameViewAndTheBannerOnTop() {
		WordSearchActivity activity = GameDriver.startActivity();
		// The content view's first child is the layout holding the game's GL surface first and the
		// banner second.
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GameDriver.banner(activity).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		// The activity registers itself as WordSearchGame.auxProvider.
		assertSame(activity, WordSearchGame.auxProvider);
	}

	@Test
	public void adCallsReachTheBannerOnTheMainLooper() {
		WordSearchActivity activity = GameDriver.startActivity();
		AdView banner = GameDriver.banner(activity);
		activity.hideAd();
		GameDriver.runLooper();
		assertEquals(View.GONE, banner.getVisibility());
		activity.showAd();
		GameDriver.runLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.refreshAd();
		// Before runLooper, no ad request has reached the banner.
		assertNull(banner.lastRequest);
		GameDriver.runLooper();
		assertNotNull(banner.lastRequest);
	}

	@Test
	public void reviewOpensTheStorePage() {
		WordSearchActivity activity = GameDriver.startActivity();
		activity.launchReviewTask();
		GameDriver.runLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("?p=com.welneria.wordsearch"));
	}

	@Test
	public void versionIsTheManifestVersionName() {
		assertEquals("1.0", GameDriver.startActivity().getVersionString());
	}

	@Test
	public void internalFilesRoundTrip() throws Exception {
		WordSearchActivity activity = GameDriver.startActivity();
		// Bytes written to internal storage read back unchanged.
		try (FileOutputStream out = activity.openInternalFileOutput("probe")) {
			out.write(new byte[] { 1, 2, 3 });
		}
		try (FileInputStream in = activity.openInternalFileInput("probe")) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}
}
