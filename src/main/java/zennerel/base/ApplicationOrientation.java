/*
 * Names a single application orientation, Portrait, and no other.
 */
package zennerel.base;

public enum ApplicationOrientation {
	Portrait
}
