/*
 * One news entry whose title, image, link and creation time are all plain strings with getters
 * only.
 */
package com.welranex.health.Model;

public class News {
    private String title;
    private String image;
    private String url;
    private String created_time;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_time() {
        return created_time;
    }
}
