package com.garnolia.ad;

/** Stand-in for the ad manager's remote configuration. */
public class AdConfig {
    /** How many entries of the house-ad offer list are taken. */
    public int recommendCount = 1;
}
