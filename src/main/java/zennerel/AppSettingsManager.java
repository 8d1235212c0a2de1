package zennerel;

import com.badlogic.gdx.Gdx;
import com.welneria.AppSettings;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * The game's settings and the engine's own, kept with Java serialization in one private file of
 * the platform. Both exist with their defaults before anything is loaded.
 */
public class AppSettingsManager {
	private static final String SETTINGS_FILE = "settings";

	public static AppSettings appSettings = new AppSettings();
	public static SaladSettings saladSettings = new SaladSettings();

	public static class SaladSettings implements Serializable {
		private static final long serialVersionUID = 1L;

		// Null until the player sets a name.
		public String PlayerName;
		// Made once, then kept with the settings, so the player's online scores can be found.
		public String PlayerId = UUID.randomUUID().toString();
		public boolean SFXEnabled = true;
	}

	/**
	 * Keeps the defaults when there is no file yet or it can't be read.
	 */
	public static void loadSettings() {
		try {
			ObjectInputStream in = new ObjectInputStream(SaladGame.auxProvider.openInternalFileInput(SETTINGS_FILE));
			try {
				AppSettings app = (AppSettings)in.readObject();
				saladSettings = (SaladSettings)in.readObject();
				appSettings = app;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Gdx.app.log("settings", "defaults kept: " + e);
		}
	}

	public static void saveSettings() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(SaladGame.auxProvider.openInternalFileOutput(SETTINGS_FILE));
			try {
				out.writeObject(appSettings);
				out.writeObject(saladSettings);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Gdx.app.log("settings", "not saved: " + e);
		}
	}
}
