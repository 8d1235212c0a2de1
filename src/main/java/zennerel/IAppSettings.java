package zennerel;

import java.util.Map;

/**
 * State that is saved into, and restored from, a map kept in the app settings.
 */
public interface IAppSettings {
	void saveSettings(Map<String, Object> dict);

	void loadSettings(Map<String, Object> dict);
}
