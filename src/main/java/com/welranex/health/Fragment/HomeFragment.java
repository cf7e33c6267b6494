/*
 * Builds the home screen: a vertical news list under a header view that holds an auto-turning
 * image banner, two balance panels with recharge buttons, and shortcut tiles to other screens.
 * onCreateView finds the views, then initRecyclerView attaches a HomeView callback through which
 * the presenter fills the banner, replaces or extends the news list, and shows the balance.
 * Pull-to-refresh asks the presenter to reload, and load-more asks it for the next page. The news
 * list field is shared by the adapter callbacks and the row click handler, so tapped positions
 * index into whichever list the presenter delivered last. Each resume sets up the toolbar from the
 * stored department and starts the banner turning, and each pause stops it.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.welranex.health.Activity.DepartmentActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MineAbpmActivity;
import com.welranex.health.Activity.MineArchivesActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.MinePicActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Activity.RechargeActivity;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Adapter.HomeRecyclerViewAdapter;
import com.welranex.health.Helper.NetworkImageHolderViewHelper;
import com.welranex.health.Model.Banner;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.EcgsPrice;
import com.welranex.health.Model.News;
import com.welranex.health.Presenter.HomePresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.HomeView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Captured in onCreateView and used as the context for every Intent this fragment starts.
     */
    private Context mContext;

    private View mView;

    /**
     * Inflated from its own layout and added to the adapter as the list header; it holds the
     * banner, both balance text views, the recharge buttons, the shortcut tiles and the
     * recharge_second_line row that onResume shows or hides.
     */
    private View mHeaderView;

    /**
     * Delivers home data through the HomeView attached in initRecyclerView; onCreate is called
     * there before attachView, and onDestory is called in onDestroy.
     */
    private HomePresenter mHomePresenter = new HomePresenter(getContext());

    private RecyclerView mRecyclerView;

    private TextView mEcgsPriceTextView;

    private TextView mPicEcgspriceTextView;

    private Button mRechargeButton;

    private HomeRecyclerViewAdapter mHomeRecyclerViewAdapter;

    /**
     * Shared news list: reloadData swaps in the presenter's list, loadMoreData appends to it, and
     * the row click handler reads URLs from it by position.
     */
    private List<News> mNewsList = new ArrayList<>();

    private ConvenientBanner mConvenientBanner;

    /**
     * Banner models in the same order as the URL list shown by the banner, so a page index maps to
     * the model whose URL is opened.
     */
    private List<Banner> mBannerList=new ArrayList<>();

    RefreshLayout mRefreshLayout;

    private static final String TAG="HomeFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it set up in onCreate once the fragment itself is gone.
        mHomePresenter.onDestory();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The RecyclerView is passed only for layout params and the view is not attached; the
        // adapter places it as the header.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, mRecyclerView, false);

        mEcgsPriceTextView = mHeaderView.findViewById(R.id.ecgsprice_tips);

        mPicEcgspriceTextView=mHeaderView.findViewById(R.id.pic_ecgsprice_tips);

        mConvenientBanner=mHeaderView.findViewById(R.id.convenientBanner);

        mRechargeButton = mHeaderView.findViewById(R.id.recharge);

        // Without this the host would not call this fragment's onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Order matters: initRecyclerView sets the adapter and attaches the presenter callbacks
        // before initRefreshLayout calls autoRefresh, whose refresh listener asks the presenter to
        // reload.
        initRecyclerView();

        initListener();

        initRefreshLayout();
        //图文系统
        mHeaderView.findViewById(R.id.mine_pic).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MinePicActivity.class);
            startActivity(intent);
        });

        return mView;
    }


    /**
     * Creates the adapter over mNewsList with the header, routes taps on news rows and banner
     * pages to the article screen, then attaches the HomeView callbacks and requests the user's
     * departments.
     */
    private void initRecyclerView() {
        mHomeRecyclerViewAdapter = new HomeRecyclerViewAdapter(mNewsList);
        mHomeRecyclerViewAdapter.addHeaderView(mHeaderView);
        mRecyclerView.setAdapter(mHomeRecyclerViewAdapter);

        //资讯列表点击
        mHomeRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(mContext,ArticleDetailActivity.class);
                // Example: tapping the third news row gives position 2, so element 2 of mNewsList
                // supplies the "url" extra.
                String url=mNewsList.get(position).getUrl();
                LogUtils.dTag(TAG,url);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        mHomePresenter.onCreate();
        mHomePresenter.attachView(new HomeView() {
            @Override
            public void showBanner(List<Banner> list, List<String> urlList) {
                // Stored before the pages are set so the banner click listener reads from the same
                // list whose urlList is shown.
                mBannerList=list;
                // One page per URL in urlList, each built by NetworkImageHolderViewHelper on the
                // item_photoview layout.
                mConvenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new NetworkImageHolderViewHelper(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_photoview;
                    }
                },urlList);

                mConvenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("url", mBannerList.get(position).getUrl());
                        startActivity(intent);
                    }
                });

                // First drawable marks the other pages, second the current page.
                mConvenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});

                mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }

            @Override
            public void reloadData(List<News> list) {
                // After this, loadMoreData appends to the list the presenter just delivered, not
                // to the earlier one.
                mNewsList = list;
                mHomeRecyclerViewAdapter.setNewData(mNewsList);
            }

            @Override
            public void loadMoreData(List<News> list) {
                // Appends the next page to the shared list. setNewData ignores the list the
                // adapter already holds, so the adapter is told of the change directly.
                mNewsList.addAll(list);
                mHomeRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void showCurrentPoint(EcgsPrice price) {
                //心电
                int ecgsDay = (int) Math.floor(price.getCurrentPoint() / price.getDay());
                int ecgsNight = (int) Math.floor(price.getCurrentPoint() / price.getNight());
                // The balance is shown with two decimals, for example 12.5 becomes "12.50".
                mEcgsPriceTextView.setText("余额：" + String.format("%.2f", price.getCurrentPoint()) + "元");
                //图文
                int picDay = (int) Math.floor(price.getCurrentPoint() / price.getDaypic());
                int picNight = (int) Math.floor(price.getCurrentPoint() / price.getNightpic());
                // The picture-text panel shows the same balance figure as the panel above.
                mPicEcgspriceTextView.setText("余额：" + String.format("%.2f", price.getCurrentPoint()) + "元");
            }

            @Override
            public void userDepartment(List<Department> deptList) {
                // The department list is only logged here.
                LogUtils.d(deptList);
            }
        });
        mHomePresenter.getUserDepartment();
    }

    /**
     * Pull-down reloads the first page and pull-up asks for the next one; each gesture is marked
     * finished right after the request is made, not when the data arrives.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setEnableNestedScroll(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mHomePresenter.reloadData();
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

        // 自动下拉刷新
        mRefreshLayout.autoRefresh();

    }


    private void initListener() {
        // Each header shortcut opens its own screen with no extras.
        mHeaderView.findViewById(R.id.mine_abpm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineAbpmActivity.class);
                startActivity(intent);
            }
        });
        mHeaderView.findViewById(R.id.mine_ecg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineEcgActivity.class);
                startActivity(intent);
            }
        });
        mHeaderView.findViewById(R.id.mine_archives).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineArchivesActivity.class);
                startActivity(intent);
            }
        });
        mRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                // categoryID tells the recharge screen which panel it came from: 0 for this
                // button, 1 for pic_recharge below.
                intent.putExtra("categoryID", 0);
                startActivity(intent);
            }
        });
        mHeaderView.findViewById(R.id.pic_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("categoryID", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every item in top_nav_menu is handled the same way by onOptionsItemSelected.
        inflater.inflate(R.menu.top_nav_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item id is not checked, so any menu item opens patient settings.
        Intent intent = new Intent(mContext, PatientSettingActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. With no department chosen and clientType 0, the department
        // picker reopens each time the logged-in user comes back without choosing one.
        Department department=Config.getInstance().department();

        // With a stored department, recharge_second_line is shown only if isEcg, and the toolbar's
        // left title shows the department name; tapping it reopens the department picker so the
        // user can change it.
        if(department!=null){
            if(department.isEcg()) {
                mHeaderView.findViewById(R.id.recharge_second_line).setVisibility(View.VISIBLE);
            }else{
                mHeaderView.findViewById(R.id.recharge_second_line).setVisibility(View.GONE);
            }
            ((MainActivity)getActivity()).showPatientActionBar();
            ((SDBaseActivity) getActivity()).getToolbar().setLeftTitleColor(Color.BLACK);
            ((SDBaseActivity) getActivity()).getToolbar().setLeftTitleText(department.getName(), R.mipmap.department_arrow);
            ((SDBaseActivity) getActivity()).getToolbar().setLeftTitleClickListener((View v) -> {
                Intent intent = new Intent(mContext, DepartmentActivity.class);
                startActivity(intent);
            });
        }else{
            if(Config.getInstance().clientType()==0 && Config.getInstance().isLogin()){
                Intent intent = new Intent(mContext, DepartmentActivity.class);
                startActivity(intent);
            }
        }
        ((SDBaseActivity) getActivity()).getToolbar().setMainTitle("首页");
        ((SDBaseActivity) getActivity()).getToolbar().setmRightTitleVisibility(View.VISIBLE);
        ((SDBaseActivity) getActivity()).getToolbar().setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PatientSettingActivity.class);
                startActivity(intent);
            }
        });

        // The banner turns only while the fragment is resumed, since onPause stops it.
        mConvenientBanner.startTurning();

    }

    @Override
    public void onPause() {
        super.onPause();
        mConvenientBanner.stopTurning();
    }
}
