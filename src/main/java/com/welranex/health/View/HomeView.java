/*
 * Home screen callbacks for banners with a parallel list of URL strings, first and further pages
 * of News, an EcgsPrice and the user's Department list.
 */
package com.welranex.health.View;

import com.welranex.health.Model.Banner;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.EcgsPrice;
import com.welranex.health.Model.News;

import java.util.List;

public interface HomeView extends View {
    void showBanner(List<Banner> banners, List<String> urls);

    void reloadData(List<News> news);

    void loadMoreData(List<News> news);

    void showCurrentPoint(EcgsPrice price);

    void userDepartment(List<Department> departments);
}
