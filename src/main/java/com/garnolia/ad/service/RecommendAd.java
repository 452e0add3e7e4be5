/*
 * Holds one promoted app as a Serializable object, so it can travel as an Intent or Bundle extra.
 * All six fields are fixed at construction.
 */
package com.garnolia.ad.service;

import java.io.Serializable;

/** One promoted app of the house-ad offer list. */
public class RecommendAd implements Serializable {
    public final String appName;
    public final String icon;
    public final String pkgName;
    public final String tracklink;
    public final String description;
    /**
     * This address of the big picture or video is parsed as a Uri and cached under "big_resource"
     * by RecommendLoadCallback.
     */
    public final String bigResource;

    public RecommendAd(String appName, String icon, String pkgName, String tracklink, String description,
            String bigResource) {
        this.appName = appName;
        this.icon = icon;
        this.pkgName = pkgName;
        this.tracklink = tracklink;
        this.description = description;
        this.bigResource = bigResource;
    }
}
