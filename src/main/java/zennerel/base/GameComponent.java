package zennerel.base;

/**
 * Something the game updates each frame while it is enabled.
 */
public abstract class GameComponent {
	protected boolean enabled = true;

	public void initialize() {
	}

	public void update(GameTime gameTime) {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			onEnabledChanged();
		}
	}

	public void onEnabledChanged() {
	}
}
