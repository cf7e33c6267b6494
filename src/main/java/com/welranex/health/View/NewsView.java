/*
 * Callbacks reporting a News list on success or a message on failure.
 */
package com.welranex.health.View;

import com.welranex.health.Model.News;

import java.util.List;

public interface NewsView extends View {
    void onError(String message);

    void onSuccess(List<News> news);
}
