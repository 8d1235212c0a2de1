/*
 * Two mutable tick spans handed to every update; components add ElapsedGameTime to their own
 * timers.
 */
package zennerel.base;

public class GameTime {
	public TimeSpan ElapsedGameTime = new TimeSpan();
	public TimeSpan TotalGameTime = new TimeSpan();
}
