/**
 * Stand-in for the ad SDK's banner size class (obfuscated name kept as the callers use it).
 */
package com.google.ads;

public final class g {
    public static final g a = new g();
}
