package zennerel;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import zennerel.base.GameTime;
import zennerel.base.TouchLocationState;

/**
 * A screen whose content is dragged up and down inside a scroll rect; after the finger leaves it
 * coasts to a stop, and it stays within 0 and the max offset.
 */
public class ScrollSaladGameComponent extends SaladGameComponent {
	private final float SCROLL_VEL_DECAY = 0.9f;

	protected float scrollOffset;
	private float maxScrollOffset;
	private float scrollVel;
	private boolean isScrolling;
	private Rectangle scrollRect;

	public ScrollSaladGameComponent(SaladGame game) {
		super(game);
	}

	protected void registerScrollRect(Rectangle rect) {
		scrollRect = rect;
	}

	public float getScrollOffset() {
		return scrollOffset;
	}

	protected void setMaxScrollOffset(float max) {
		maxScrollOffset = max;
	}

	/**
	 * Buttons first, with the same touch; moving the finger up scrolls the content up (a larger
	 * offset), unless the touch is holding a button.
	 */
	@Override
	public void update(GameTime gameTime) {
		super.update(gameTime);

		if (curTouch != null) {
			if (curTouch.State == TouchLocationState.Pressed) {
				isScrolling = scrollRect.contains(curTouch.Position.x, curTouch.Position.y);
				scrollVel = 0;
			} else if (curTouch.State == TouchLocationState.Moved) {
				Vector2 previous = curTouch.tryGetPreviousLocation();
				if (isScrolling && buttonSelected == -1 && previous != null) {
					scrollVel = previous.y - curTouch.Position.y;
					scrollOffset += scrollVel;
				}
			} else {
				isScrolling = false;
			}
		}

		if (!isScrolling) {
			scrollOffset += scrollVel;
			scrollVel *= SCROLL_VEL_DECAY;
		}
		if (scrollOffset < 0 || scrollOffset > maxScrollOffset) {
			scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));
			scrollVel = 0;
		}
	}
}
