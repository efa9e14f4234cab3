// Stand-in for the ads library's banner sizes, which no registry here serves.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * BANNER has no width or height here, unlike the library's 320 by 50 dp banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
