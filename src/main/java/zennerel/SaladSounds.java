package zennerel;

import com.badlogic.gdx.audio.Sound;

import zennerel.base.GameComponent;

/**
 * Plays the loaded sound effects, unless sound effects are switched off in the settings.
 */
public class SaladSounds extends GameComponent {
	public SaladSounds(SaladGame game) {
	}

	public void playSoundEffect(String name) {
		Sound sound = AssetHelper.getSound(name);
		if (AppSettingsManager.saladSettings.SFXEnabled && sound != null)
			sound.play();
	}
}
