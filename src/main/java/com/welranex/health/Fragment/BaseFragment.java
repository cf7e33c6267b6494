/*
 * Base for fragments that inflate a layout chosen by the subclass, bind its views with
 * ButterKnife, then run the subclass's title setup and view setup in that order. mContext is set
 * on attach, and the binding is released in onDestroy.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    private Unbinder unBinder;
    protected View      mView;
    protected Context   mContext;

    /**
     * 返回布局资源
     */
    protected abstract int getLayout();

    /**
     * 标题栏设定
     */
    protected abstract void initTitle();
    /**
     * 初始化布局
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayout(), container, false);

        // Binding comes before initTitle and initView so subclasses can already use their bound
        // view fields there.
        unBinder = ButterKnife.bind(this, mView);

        initTitle();

        initView(savedInstanceState);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null if onCreateView never ran, so the check avoids unbinding nothing.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }
}
