/*
 * Shows a scrolling list of news articles under a banner carousel, and opens an article page with
 * the url of the tapped item. The list and the banner are filled through callbacks from a
 * HomePresenter: reloadData replaces the list, loadMoreData appends to it and showBanner sets up
 * the carousel. Pull-to-refresh and load-more gestures ask the presenter for data, and an
 * automatic refresh at setup issues the first request. The banner turns its pages only between
 * onResume and onPause.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Activity.ArticleDetailActivity;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Adapter.HomeRecyclerViewAdapter;
import com.welranex.health.Helper.NetworkImageHolderViewHelper;
import com.welranex.health.Helper.SDToolBar;
import com.welranex.health.Model.Banner;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.EcgsPrice;
import com.welranex.health.Model.News;
import com.welranex.health.Presenter.HomePresenter;
import com.welranex.health.R;
import com.welranex.health.View.HomeView;

import java.util.ArrayList;
import java.util.List;

public class ScienceFragment extends Fragment {
    private View mView;
    private Context mContext;
    private static final String TAG = "ScienceFragment";

    private HomePresenter mHomePresenter = new HomePresenter(getContext());
    /**
     * Backs the adapter and the item-click lookup; it is replaced on reload and appended to on
     * load-more.
     */
    private List<News> mNewsList = new ArrayList<>();
    /**
     * Banners from the last showBanner call; carousel page positions index into this list.
     */
    private List<Banner> mBannerList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HomeRecyclerViewAdapter mHomeRecyclerViewAdapter;
    private ConvenientBanner mConvenientBanner;
    /**
     * Header row that holds the carousel and sits above the news items.
     */
    private View mHeaderView;

    RefreshLayout mRefreshLayout;

    SDToolBar mSdToolBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();
        mView = inflater.inflate(R.layout.fragment_science,container,false);
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.science_banner,mRecyclerView,false);
        // The carousel lives in the header layout, so it is looked up there rather than in the
        // fragment's root view.
        mConvenientBanner = mHeaderView.findViewById(R.id.convenientBanner);
        mSdToolBar = mView.findViewById(R.id.nav_toolbar);
        mSdToolBar.setMainTitle("科普");
        mSdToolBar.setLeftTitleVisibility(View.GONE);
        mSdToolBar.setmRightTitleVisibility(View.GONE);
        // Runs after mHeaderView and mConvenientBanner are set, because it adds the header and the
        // presenter callbacks use the carousel.
        initRecyclerView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Wires the adapter, the presenter callbacks and the refresh gestures, then starts the first
     * load; mView and mHeaderView must already exist.
     */
    private void initRecyclerView(){
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mHomeRecyclerViewAdapter = new HomeRecyclerViewAdapter(mNewsList);
        //设置header
        mHomeRecyclerViewAdapter.addHeaderView(mHeaderView);
        mRecyclerView.setAdapter(mHomeRecyclerViewAdapter);
        mHomeRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                // The click position indexes mNewsList, so it relies on the list the adapter shows
                // being the same one kept here.
                News news = mNewsList.get(position);
                String url = news.getUrl();
                LogUtils.dTag(TAG,url);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomeRecyclerViewAdapter);

        // The presenter is started and the view attached before the refresh listeners are set, so
        // the results of the first autoRefresh have a view to arrive at.
        mHomePresenter.onCreate();
        mHomePresenter.attachView(new HomeView() {
            @Override
            public void showBanner(List<Banner> bannerList, List<String> imageUrls) {
                LogUtils.dTag(TAG,bannerList.toString());
                //轮播
                mBannerList = bannerList;

                mConvenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new NetworkImageHolderViewHelper(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_photoview;
                    }
                },imageUrls);
                mConvenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        // The page position indexes mBannerList, which assumes imageUrls lists the
                        // banners in the same order and number.
                        Banner banner = mBannerList.get(position);
                        String url = banner.getUrl();
                        LogUtils.dTag(TAG,url);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }
                });
                // The first image marks unselected pages and the second marks the current page.
                mConvenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator,R.mipmap.ic_page_indicator_focused});
                mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            }

            @Override
            public void userDepartment(List<Department> departmentList) {
            }

            @Override
            public void showCurrentPoint(EcgsPrice pointPrice) {
            }

            @Override
            public void reloadData(List<News> newsList) {
                //刷新
                mNewsList = newsList;
                mHomeRecyclerViewAdapter.setNewData(mNewsList);
                mHomeRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadMoreData(List<News> newsList) {
                //上滑加载更多
                mNewsList.addAll(newsList);
                mHomeRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mHomePresenter.reloadData();
                // The indicator closes as soon as reloadData returns, not when reloadData's result
                // reaches the view.
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mHomePresenter.loadNextPage();
                refreshLayout.finishLoadMore();
            }
        });

        // autoRefresh fires the refresh listener above, which makes the first reloadData call, so
        // the listeners must be set before this call.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SDBaseActivity)getActivity()).hideToolbar();
        //开始自动翻页
        mConvenientBanner.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }
}
