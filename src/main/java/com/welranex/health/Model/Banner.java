/*
 * The image address and target URL of one banner, both plain strings.
 */
package com.welranex.health.Model;

public class Banner {
    private String recommend_image;
    private String url;

    public String getRecommend_image() {
        return recommend_image;
    }

    public String getUrl() {
        return url;
    }
}
