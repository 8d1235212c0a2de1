package zennerel.base;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * What the game asks of the platform it runs on: private files, the ad banner and the store.
 */
public interface PlatformAuxProvider {
	FileOutputStream openInternalFileOutput(String filename) throws FileNotFoundException;

	FileInputStream openInternalFileInput(String filename) throws FileNotFoundException;

	void hideAd();

	void showAd();

	void refreshAd();

	void launchReviewTask();

	String getVersionString();

	void launchCheckinTask(String msg);
}
