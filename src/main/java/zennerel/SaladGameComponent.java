package zennerel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennerel.base.GameComponent;
import zennerel.base.GameTime;
import zennerel.base.TimeSpan;
import zennerel.base.TouchCollection;
import zennerel.base.TouchLocation;
import zennerel.base.TouchLocationState;

/**
 * A screen, or an overlay (child) of one: it draws while visible, updates while enabled, and has
 * buttons that fire when a touch is released on them.
 */
public class SaladGameComponent extends GameComponent {
	protected SaladGame game;
	protected boolean visible;

	protected SaladUtil.GameButton[] buttons;
	protected Rectangle[] buttonRects;
	protected int buttonSelected = -1;
	protected boolean isSelected;
	protected TouchLocation curTouch;

	private SaladGameComponent parent;
	private List<SaladGameComponent> children = new ArrayList<SaladGameComponent>();
	private List<String> demandAssets = new ArrayList<String>();
	// Time since childFadeIn, for a child.
	private TimeSpan fadeTime = new TimeSpan();
	private Vector2 transitionOffset = new Vector2();
	private Color _buttonColor = new Color();

	public SaladGameComponent(SaladGame game) {
		this.game = game;
		// Screens start hidden and disabled; the game shows them through transitions.
		enabled = false;
	}

	public void draw(GameTime gameTime) {
	}

	/**
	 * Gives the frame to a showing child, or else handles this frame's single touch for the
	 * buttons: a press on a clickable button plays its sound and selects it, moving off
	 * deselects it, and a release on it calls buttonSelected.
	 */
	@Override
	public void update(GameTime gameTime) {
		curTouch = null;
		if (updateChildren(gameTime))
			return;

		updateButtonRects();
		TouchCollection touches = game.touchPanel.getState();
		if (touches.size() != 1)
			return;

		curTouch = touches.get(0);
		if (curTouch.State == TouchLocationState.Pressed) {
			for (int i = 0; i < buttonRects.length; i++) {
				if (buttonRects[i].contains(curTouch.Position.x, curTouch.Position.y) && isClickable(getButtonState(i))) {
					if (buttons[i].Sound != null)
						game.soundsEngine.playSoundEffect(buttons[i].Sound);
					buttonSelected = i;
					isSelected = true;
				}
			}
		} else if (curTouch.State == TouchLocationState.Moved) {
			if (buttonSelected != -1)
				isSelected = buttonRects[buttonSelected].contains(curTouch.Position.x, curTouch.Position.y);
		} else if (curTouch.State == TouchLocationState.Released) {
			if (isSelected)
				buttonSelected(buttonSelected);
			isSelected = false;
			buttonSelected = -1;
		}
	}

	private boolean isClickable(SaladUtil.GameButtonState state) {
		return state == SaladUtil.GameButtonState.ClickableNormal || state == SaladUtil.GameButtonState.ClickableGrey
				|| state == SaladUtil.GameButtonState.ClickableHighlighted || state == SaladUtil.GameButtonState.ClickableInvisible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			onVisibleChanged();
		}
	}

	protected void onVisibleChanged() {
	}

	// Buttons ---------------------------------------------------------------------------------

	protected void initializeButtons(SaladUtil.GameButton... buttons) {
		this.buttons = buttons;
		buttonRects = null;
	}

	public void buttonSelected(int button) {
	}

	protected SaladUtil.GameButtonState getButtonState(int button) {
		return SaladUtil.GameButtonState.ClickableNormal;
	}

	/**
	 * Builds the rects, when there are none, from each button's current centre and its texture's
	 * size.
	 */
	protected void updateButtonRects() {
		if (buttonRects == null) {
			buttonRects = new Rectangle[buttons.length];
			for (int i = 0; i < buttons.length; i++) {
				Texture tex = AssetHelper.getTexture(buttons[i].Texture);
				buttonRects[i] = new Rectangle(buttons[i].Center.x - tex.getWidth() / 2f, buttons[i].Center.y - tex.getHeight() / 2f, tex.getWidth(), tex.getHeight());
			}
		}
	}

	/**
	 * Moves every button, and its rect, to its original centre plus offset.
	 */
	protected void updateAllButtonPositions(Vector2 offset) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].Center.set(buttons[i].OrigCenter).add(offset);
			if (buttonRects != null) {
				buttonRects[i].x = buttons[i].Center.x - buttonRects[i].width / 2;
				buttonRects[i].y = buttons[i].Center.y - buttonRects[i].height / 2;
			}
		}
	}

	/**
	 * Draws each button by its state: grey ones at half brightness, invisible ones not at all.
	 */
	protected void drawAllButtons(float color) {
		for (int i = 0; i < buttons.length; i++) {
			SaladUtil.GameButtonState state = getButtonState(i);
			if (state == SaladUtil.GameButtonState.ClickableInvisible || state == SaladUtil.GameButtonState.NonClickableInvisible)
				continue;
			float c = color;
			if (state == SaladUtil.GameButtonState.ClickableGrey || state == SaladUtil.GameButtonState.NonClickableGrey) {
				game.util.floatBitsToColor(_buttonColor, color);
				_buttonColor.mul(0.5f, 0.5f, 0.5f, 1f);
				c = _buttonColor.toFloatBits();
			}
			Texture tex = AssetHelper.getTexture(buttons[i].Texture);
			game.batch.Draw(tex, buttons[i].Center.x - tex.getWidth() / 2f, buttons[i].Center.y - tex.getHeight() / 2f, c);
		}
	}

	// Transitions -----------------------------------------------------------------------------

	/**
	 * 1 when fully shown. During a screen change the coming screen goes from 0 to 1 and the
	 * leaving one from 1 to 0; a child fades in from 0 over BASE_TRANSITION_TIME.
	 */
	public float getTransitionValue() {
		if (parent != null)
			return (float)Math.min(1.0, fadeTime.totalSeconds() / game.BASE_TRANSITION_TIME.totalSeconds()) * parent.getTransitionValue();
		if (!game.isTransitioning)
			return 1f;
		if (this == game.getComponent(game.transitionDest))
			return (float)game.getEasedTransitionFrame();
		if (this == game.getComponent(game.transitionSource))
			return 1f - (float)game.getEasedTransitionFrame();
		return 1f;
	}

	/**
	 * The coming screen moves up from below into place while the leaving one moves up and out. A
	 * child moves with its parent.
	 */
	public Vector2 getTransitionOffset() {
		if (parent != null)
			return parent.getTransitionOffset();
		boolean leaving = game.isTransitioning && this != game.getComponent(game.transitionDest);
		transitionOffset.set(0, (1f - getTransitionValue()) * game.baseHeight * (leaving ? -1 : 1));
		return transitionOffset;
	}

	/**
	 * White scaled by the transition value, so a screen brightens as it comes in.
	 */
	public float getTransitionColor() {
		float v = getTransitionValue();
		return Color.toFloatBits(v, v, v, 1f);
	}

	// Children --------------------------------------------------------------------------------

	public void registerChild(SaladGameComponent child) {
		child.parent = this;
		child.initialize();
		children.add(child);
	}

	/**
	 * Gives the frame to the first showing child, which takes the back button as onParentBack.
	 * Returns true if a child took it.
	 */
	protected boolean updateChildren(GameTime gameTime) {
		for (SaladGameComponent child : children) {
			if (child.isVisible()) {
				child.fadeTime.add(gameTime.ElapsedGameTime);
				if (game.isBackButtonPressed()) {
					game.handledBackButton();
					child.onParentBack();
				} else if (child.isEnabled()) {
					child.update(gameTime);
				}
				return true;
			}
		}
		return false;
	}

	public void drawChildren(GameTime gameTime) {
		for (SaladGameComponent child : children)
			if (child.isVisible())
				child.draw(gameTime);
	}

	public void childFadeIn() {
		fadeTime.zero();
		setVisible(true);
		setEnabled(true);
	}

	public void childPopOut() {
		setVisible(false);
		setEnabled(false);
	}

	protected void onParentBack() {
		childPopOut();
	}

	// Demand assets ---------------------------------------------------------------------------

	protected void registerDemandAssets(String... names) {
		demandAssets.addAll(Arrays.asList(names));
	}

	public void demandAllAssets() {
		AssetHelper.demand(demandAssets);
	}
}
