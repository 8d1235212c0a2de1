package zennerel.base;

import java.io.Serializable;

/**
 * A span of time counted in ticks of 100 ns. Instances are mutable: add, sub, set and zero change
 * this span in place.
 */
public class TimeSpan implements Comparable<TimeSpan>, Serializable {
	private static final long serialVersionUID = 1L;

	public static final long NANOS_PER_TICK = 100;
	private static final long TICKS_PER_MS = 10000;
	public static final long TICKS_PER_SEC = TICKS_PER_MS * 1000;
	public static final long TICKS_PER_MIN = TICKS_PER_SEC * 60;

	public static final TimeSpan Zero = new TimeSpan();

	public long Ticks;

	public TimeSpan() {
	}

	public TimeSpan(long ticks) {
		Ticks = ticks;
	}

	// Fractions are rounded to the nearest tick, so 125.3 s stays 125.3 s.
	public static TimeSpan fromMilliseconds(double ms) {
		return new TimeSpan(Math.round(ms * TICKS_PER_MS));
	}

	public static TimeSpan fromSeconds(double seconds) {
		return new TimeSpan(Math.round(seconds * TICKS_PER_SEC));
	}

	public static TimeSpan fromTicks(long ticks) {
		return new TimeSpan(ticks);
	}

	public static TimeSpan maxValue() {
		return new TimeSpan(Long.MAX_VALUE);
	}

	public TimeSpan zero() {
		Ticks = 0;
		return this;
	}

	public TimeSpan add(TimeSpan other) {
		Ticks += other.Ticks;
		return this;
	}

	public TimeSpan sub(TimeSpan other) {
		Ticks -= other.Ticks;
		return this;
	}

	public TimeSpan set(TimeSpan other) {
		Ticks = other.Ticks;
		return this;
	}

	public int compareTo(TimeSpan other) {
		return Ticks < other.Ticks ? -1 : (Ticks == other.Ticks ? 0 : 1);
	}

	public double totalMilliseconds() {
		return (double)Ticks / TICKS_PER_MS;
	}

	public double totalSeconds() {
		return (double)Ticks / TICKS_PER_SEC;
	}

	public double totalMinutes() {
		return (double)Ticks / TICKS_PER_MIN;
	}

	// The seconds part, 0 to 59, as in m:ss.
	public int seconds() {
		return (int)((Ticks / TICKS_PER_SEC) % 60);
	}

	// The milliseconds part, 0 to 999.
	public int milliseconds() {
		return (int)((Ticks / TICKS_PER_MS) % 1000);
	}
}
