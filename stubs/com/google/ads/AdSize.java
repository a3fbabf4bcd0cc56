/**
 * Stand-in for the ad SDK's banner size class, with the one size the callers use.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
