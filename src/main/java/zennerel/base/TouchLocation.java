package zennerel.base;

import com.badlogic.gdx.math.Vector2;

/**
 * One finger on the screen, in base coordinates. A new touch is Pressed until the panel reports it
 * Moved or Released.
 */
public class TouchLocation {
	public int Id;
	public TouchLocationState State;
	public Vector2 Position;

	private Vector2 previousPosition;
	// Set once a Released touch has been reported, so the next cull drops it.
	boolean reported;

	public TouchLocation(int id, int x, int y) {
		Id = id;
		State = TouchLocationState.Pressed;
		Position = new Vector2(x, y);
	}

	public void updateLocation(int x, int y) {
		if (previousPosition == null)
			previousPosition = new Vector2();
		previousPosition.set(Position);
		Position.set(x, y);
	}

	/**
	 * The position before the last update, or null while the touch has not moved yet.
	 */
	public Vector2 tryGetPreviousLocation() {
		return previousPosition;
	}
}
