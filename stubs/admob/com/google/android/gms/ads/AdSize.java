// Plain stand-in for AdMob's AdSize (AdMob is not served here).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
