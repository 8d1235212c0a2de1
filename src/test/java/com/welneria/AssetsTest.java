/*
 * Starts the game activity and checks that every texture, sound effect and font the game lists has
 * its file among the internal assets, including the first image page each font names. Assets of
 * other types are skipped and not counted. The count must end above 90, so an empty or cut-down
 * asset list fails even when every checked file exists.
 */
package com.welneria;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennerel.Asset;
import zennerel.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	@Test
	public void everyNamedAssetIsPacked() {
		WordSearchGame game = (WordSearchGame)GameDriver.startActivity().getApplicationListener();
		int files = 0;
		for (Asset asset : GameDriver.assets(game)) {
			if (asset.type == Asset.Type.Texture)
				assertPacked(asset.name + ".png");
			else if (asset.type == Asset.Type.SoundEffect)
				assertPacked(asset.name + ".wav");
			else if (asset.type == Asset.Type.SpriteFont) {
				// Parsed as AssetHelper loads it (flipped), so the page it names must be packed too.
				assertPacked(asset.name + ".fnt");
				assertPacked(new BitmapFont.BitmapFontData(Gdx.files.internal(asset.name + ".fnt"), true).getImagePath(0));
			}
			else
				continue;
			files++;
		}
		assertTrue(files > 90);
	}

	private static void assertPacked(String path) {
		assertTrue("missing asset " + path, Gdx.files.internal(path).exists());
	}
}
