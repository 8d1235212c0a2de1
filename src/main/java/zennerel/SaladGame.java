/*
 * Runs a libGDX game as a list of components, with screens also registered by name in
 * componentMap. Each render advances a frame clock and runs the game-level update, which does
 * time-boxed asset loading and screen transitions. It then updates the enabled components and
 * draws the visible ones inside one sprite batch. List order sets both update and draw order. A
 * transition moves from the current screen, transitionSource, to a named destination over 800 ms,
 * and the destination then becomes the new source.
 */
package zennerel;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zennerel.base.ApplicationOrientation;
import zennerel.base.GameComponent;
import zennerel.base.GameTime;
import zennerel.base.PlatformAuxProvider;
import zennerel.base.TimeSpan;
import zennerel.base.TouchPanel;

public abstract class SaladGame implements ApplicationListener {
	
	public final TimeSpan BASE_TRANSITION_TIME = TimeSpan.fromMilliseconds(800);
	private final String LOADING_SCREEN = "loadingScreen";
	
	/**
	 * Static, so each SaladGame constructor overwrites these colours for all code that reads them.
	 */
	public static Color MAIN_COLOR = Color.WHITE;
	public static Color ACCENT_COLOR = Color.GREEN;
	
	public static PlatformAuxProvider auxProvider;
	
	public boolean isTransitioning = false;
	private boolean isBackButtonPressed = false;
	
	public boolean isBackButtonPressed(){
		return isBackButtonPressed;
	}
	public void setBackButtonPressed(){
		isBackButtonPressed = true;
	}
	public void handledBackButton(){
		isBackButtonPressed = false;
	}
	
	public String gameName;
	
	private boolean hasCreated = false;
	public SaladSpriteBatch batch;
	public List<GameComponent> components;
	public Map<String, SaladGameComponent> componentMap;
	public SaladUtil util;
	public TouchPanel touchPanel;
	public SaladGame(String gameName, int baseWidth, int baseHeight, ApplicationOrientation orientation, Color MainColor, Color AccentColor) {
		this.gameName = gameName;
		components = new ArrayList<GameComponent>();
		componentMap = new HashMap<String, SaladGameComponent>();
		scoreManagers = new HashMap<String, SaladScores>();
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		MAIN_COLOR = MainColor;
		ACCENT_COLOR = AccentColor;
		
		gameTime = new GameTime();
		transitionTime = new TimeSpan(); 
		
		soundsEngine = new SaladSounds(this);
		// Added to the list but not to componentMap, so it cannot be looked up by name and is
		// updated ahead of every screen.
		components.add(soundsEngine);
		
	}
			
	public SaladGameComponent getComponent(String key) {
		return componentMap.get(key);
	}
	
	private Map<String, SaladScores> scoreManagers;
	/**
	 * Creates one score manager per name on first request and returns that same instance
	 * afterwards.
	 */
	public SaladScores getScoreManager(String gameName){
		if(!scoreManagers.containsKey(gameName)){
			scoreManagers.put(gameName, new SaladScores(gameName));
		}
		return scoreManagers.get(gameName);
	}
	
	public int screenWidth, screenHeight, baseWidth, baseHeight;
	public float xRatio, xInvRatio, yRatio, yInvRatio;

	private long baseNanos;
	private GameTime gameTime;
	public SaladSounds soundsEngine;
	public TimeSpan transitionTime;
	/**
	 * x is elapsed time over 800 ms. At 400 ms, x = 0.5 and the result is 1 - 0.5^3 = 0.875. x is
	 * not clamped, so times past 800 ms give values above 1.
	 */
	public double getEasedTransitionFrame() {
		// cubic ease-out over the transition duration
		double x = transitionTime.totalSeconds() / BASE_TRANSITION_TIME.totalSeconds();
		double easeInFade = 1.0 - Math.pow(1.0f - x, 3);
		return easeInFade;
	}

	public String transitionSource;
	public String transitionDest;
	
	/**
	 * Does nothing for an unregistered name. transitionSource must already name a registered
	 * component, which addLoadingScreenComponent arranges. The source is disabled at once but
	 * stays visible. The destination is shown, but its enabled state is left alone until update
	 * completes the transition.
	 */
	public void startTransition(String dest) {
		if(componentMap.containsKey(dest)) {
			transitionTime.zero();
			isTransitioning = true;
			transitionDest = dest;
			componentMap.get(transitionDest).demandAllAssets();
			componentMap.get(transitionDest).setVisible(true);
			componentMap.get(transitionSource).setEnabled(false);
		}
		
	}
	
	public void addSaladComponent(String name, SaladGameComponent component) {
		componentMap.put(name, component);
		components.add(component);
	}
	public void addLoadingScreenComponent(SaladGameComponent component) {
		// Makes the loading screen the first transitionSource and turns it on directly, so it is
		// drawn and updated from the first frame.
		transitionSource = LOADING_SCREEN;
		addSaladComponent(LOADING_SCREEN, component);
		component.setVisible(true);
		component.setEnabled(true);
	}
	
	public void create() {
		// Guarded so that repeated create calls do nothing after the first.
		if(!hasCreated) {
			Gdx.graphics.setVSync(true);
			if(!Gdx.graphics.isGL20Available())
				Texture.setEnforcePotImages(false);
			
			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();
			// Scale factors from the base layout to the real screen. For example, a
			// 1280-pixel-wide screen with baseWidth 640 gives xRatio 2 and xInvRatio 0.5.
			xRatio = (float)screenWidth / baseWidth;
			yRatio = (float)screenHeight / baseHeight;
			xInvRatio = 1.0f / xRatio;
			yInvRatio = 1.0f / yRatio;

			batch = new SaladSpriteBatch(this);
			baseNanos = System.nanoTime();
			
			util = new SaladUtil(this);
			
			// Components initialize after the batch and util exist, and before the blocking first
			// asset load.
			for(GameComponent cur : components)
				cur.initialize();
			
			/*
			 *  force initial loading
			 */
			while(!AssetHelper.doneFirstLoad())
				AssetHelper.loadOne();
			
			touchPanel = new TouchPanel(this);
			Gdx.input.setInputProcessor(touchPanel);
			Gdx.input.setCatchBackKey(true);

			hasCreated = true;
		}
	}

	public void render() {
		// update game time
		long currNanos = System.nanoTime() - baseNanos;
		gameTime.ElapsedGameTime.Ticks = currNanos / TimeSpan.NANOS_PER_TICK;
		gameTime.TotalGameTime.add(gameTime.ElapsedGameTime);
		baseNanos += currNanos;
		
		update(gameTime);
		for(int i = 0; i < components.size(); i++)
			if(components.get(i).isEnabled())
				components.get(i).update(gameTime);

		batch.begin();
		draw(gameTime);
		
		// Only SaladGameComponent entries are drawn, in list order, so later-added components draw
		// over earlier ones.
		for(int i = 0; i < components.size(); i++)
			if(components.get(i) instanceof SaladGameComponent)
				if(((SaladGameComponent)components.get(i)).isVisible())
					((SaladGameComponent)components.get(i)).draw(gameTime);
		batch.end();
	}
	
	public void update(GameTime gameTime) { 
		// load assets for at most 10 ms per frame
		long transStart = System.nanoTime();
		// loadOne is repeated until it returns true or more than 10,000,000 ns (10 ms) have
		// passed. The time check follows each load, so a single slow load can overrun the budget.
		while(!AssetHelper.loadOne())
			if(System.nanoTime() - transStart > 10000000)
				break;

		if(isTransitioning) {
			transitionTime.add(gameTime.ElapsedGameTime);
			// On completion the old source is hidden and the destination is enabled. The
			// destination then becomes the source for the next transition.
			if(transitionTime.compareTo(BASE_TRANSITION_TIME) >= 0){
				componentMap.get(transitionSource).setVisible(false);
				componentMap.get(transitionDest).setEnabled(true);
				isTransitioning = false;
				
				transitionSource = transitionDest;
			}
		}
	}
	public void draw(GameTime gameTime) {
		Gdx.graphics.getGLCommon().glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	protected void onActivated() {
		// util and touchPanel are null until create runs, so a resume before then skips both.
		if(util != null)
			util.reloadTextures();
		if(touchPanel != null)
			touchPanel.resetTouchPanel();
	}
	
	protected void onDeactivated() {
	}
	
	@Override
	public void resize(int width, int height) {
		if(width > height)
			Gdx.graphics.setDisplayMode(width, height, true);
	    else
	    	Gdx.graphics.setDisplayMode(width, height, true);
		Gdx.app.log("resize", width + " x " + height);
	}

	@Override
	public void pause() {
		Gdx.app.log("app", "Paused");
		onDeactivated();
	}

	@Override
	public void resume() {
		Gdx.app.log("app", "Resumed");
		onActivated();
	}

	@Override
	public void dispose() {
		Gdx.app.log("app", "Disposed");
	}
	
}
