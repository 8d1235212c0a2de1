package zennerel;

/**
 * One entry of the game's asset list: a file to load, or code to run once every entry before it
 * has loaded.
 */
public class Asset {
	public enum Type {
		Texture, SpriteFont, SoundEffect, Execute
	}

	/**
	 * PreLoad entries load before the first frame, normal ones during the loading screen, Demand
	 * ones only when a screen that registered them is shown.
	 */
	public enum LoadType {
		PreLoad, Normal, Demand
	}

	/**
	 * Code run in list order while loading; game is the game that defined the assets.
	 */
	public static abstract class Execute {
		public SaladGame game;

		public Execute(SaladGame game) {
			this.game = game;
		}

		public abstract void Call();
	}

	public String name;
	public Type type;
	public LoadType loadType;
	public Execute execute;
	public boolean loaded;

	public Asset(String name, Type type) {
		this(name, type, LoadType.Normal);
	}

	public Asset(String name, Type type, LoadType loadType) {
		this.name = name;
		this.type = type;
		this.loadType = loadType;
	}

	public Asset(Execute execute) {
		this(null, Type.Execute);
		this.execute = execute;
	}
}
