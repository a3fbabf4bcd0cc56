/**
 * Stand-in for the ad SDK's ad request (plain ad stand-in): carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
