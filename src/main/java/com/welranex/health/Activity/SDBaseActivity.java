/*
 * Base for screens that share a toolbar. onCreate sets activity_base as the content and inflates
 * the subclass layout from getLayoutId into its content frame. It then binds ButterKnife, wires
 * the toolbar's left title to back, hides the right title, and calls initTitle and initView in
 * that order. Subclasses can use getToolbar and bound views once super.onCreate returns.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welranex.health.Helper.SDToolBar;
import com.welranex.health.R;

public abstract class SDBaseActivity extends AppCompatActivity {
    private FrameLayout contentLayout;
    private Context mContext;
    private Unbinder unBinder;
    private SDToolBar mSdToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView keeps the base frame, and the subclass layout is placed inside
        // content_layout.
        super.setContentView(R.layout.activity_base);
        mSdToolBar = findViewById(R.id.nav_toolbar);
        contentLayout = findViewById(R.id.content_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(getLayoutId(), contentLayout, true);
        mContext = this;
        // Binding runs after inflation so the subclass's views can be found.
        unBinder = ButterKnife.bind(this);
        mSdToolBar.setLeftTitleClickListener(v -> {
            back(v);
        });
        mSdToolBar.setmRightTitleVisibility(View.GONE);
        initTitle();
        initView(savedInstanceState);
    }

    public void back(View view) {
        finish();
    }


    protected abstract void initTitle();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate did not reach the bind call.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    public SDToolBar getToolbar(){
        return mSdToolBar;
    }

    public void showToolbar(){
        getToolbar().setVisibility(View.VISIBLE);
    }

    public void hideToolbar(){
        getToolbar().setVisibility(View.GONE);
    }

}
