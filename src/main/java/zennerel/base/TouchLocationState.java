/*
 * Three states a touch passes through, in order, from press to release.
 */
package zennerel.base;

public enum TouchLocationState {
	Pressed, Moved, Released
}
