package zennerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the game's assets in the order they are defined, one entry per call, so the loading
 * screen can draw between them. Textures are name.png, fonts name.fnt, sounds name.wav.
 */
public class AssetHelper {
	private static SaladGame game;
	private static List<Asset> assets;
	private static Map<String, Texture> textures = new HashMap<String, Texture>();
	private static Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	private static Map<String, Sound> sounds = new HashMap<String, Sound>();

	public static void defineAssets(SaladGame g, List<Asset> list) {
		game = g;
		assets = list;
	}

	/**
	 * True once every PreLoad entry is loaded.
	 */
	public static boolean doneFirstLoad() {
		for (Asset cur : assets)
			if (cur.loadType == Asset.LoadType.PreLoad && !cur.loaded)
				return false;
		return true;
	}

	/**
	 * Loads the next entry, PreLoad ones first, and returns true once every entry but the Demand
	 * ones is loaded.
	 */
	public static boolean loadOne() {
		Asset next = null;
		for (Asset cur : assets) {
			if (!cur.loaded && cur.loadType == Asset.LoadType.PreLoad) {
				next = cur;
				break;
			}
			if (next == null && !cur.loaded && cur.loadType == Asset.LoadType.Normal)
				next = cur;
		}
		if (next != null)
			load(next);
		return loaded();
	}

	public static boolean loaded() {
		return percentLoaded() == 100;
	}

	/**
	 * The share of the PreLoad and normal entries loaded so far, 0 to 100.
	 */
	public static int percentLoaded() {
		int total = 0, done = 0;
		for (Asset cur : assets) {
			if (cur.loadType != Asset.LoadType.Demand) {
				total++;
				if (cur.loaded)
					done++;
			}
		}
		return total == 0 ? 100 : done * 100 / total;
	}

	/**
	 * Loads the named entries now, whatever their load type.
	 */
	static void demand(List<String> names) {
		for (Asset cur : assets)
			if (!cur.loaded && names.contains(cur.name))
				load(cur);
	}

	private static void load(Asset asset) {
		// Marked first, so an Execute entry that asks for more loading does not run itself again.
		asset.loaded = true;
		if (asset.type == Asset.Type.Texture) {
			textures.put(asset.name, new Texture(Gdx.files.internal(asset.name + ".png")));
		} else if (asset.type == Asset.Type.SpriteFont) {
			// Flipped for the top-left origin, and scaled so its glyphs keep their base size on
			// the real screen.
			BitmapFont font = new BitmapFont(Gdx.files.internal(asset.name + ".fnt"), true);
			font.setScale(game.xRatio, game.yRatio);
			fonts.put(asset.name, font);
		} else if (asset.type == Asset.Type.SoundEffect) {
			sounds.put(asset.name, Gdx.audio.newSound(Gdx.files.internal(asset.name + ".wav")));
		} else {
			asset.execute.Call();
		}
	}

	public static Texture getTexture(String name) {
		return textures.get(name);
	}

	public static BitmapFont getFont(String name) {
		return fonts.get(name);
	}

	static Sound getSound(String name) {
		return sounds.get(name);
	}
}
