/*
 * Loads the department list through a presenter and shows it in a ListView. Tapping a department
 * whose isVailed flag is true stores it in the shared Config singleton and closes the screen,
 * while taps on other rows do nothing. No result intent is set, so the choice lives only in
 * Config.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.widget.ListView;

import com.welranex.health.Adapter.DeparmentListAdapter;
import com.welranex.health.Model.Department;
import com.welranex.health.Presenter.DepartmentPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.DepartmentView;

import java.util.List;

/**
 * The patient chooses the department to consult; an open department is stored in Config.
 */
public class DepartmentActivity extends SDBaseActivity implements DepartmentView {
    private DepartmentPresenter mDepartmentPresenter;
    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("选择科室");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mListView = findViewById(R.id.department_list);
        mDepartmentPresenter = new DepartmentPresenter(this);
        mDepartmentPresenter.onCreate();
        mDepartmentPresenter.attachView(this);
        mDepartmentPresenter.getDepartment();
    }

    @Override
    public void showDepartment(List<Department> departments) {
        // Each call replaces both the adapter and the click listener, so a second response simply
        // shows the newer list and its own items.
        mListView.setAdapter(new DeparmentListAdapter(this, R.layout.department_item, departments));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows whose department is not valid ignore the tap, so only a selectable department
            // ends the screen.
            if (departments.get(position).isVailed()) {
                Config.getInstance().setDepartment(departments.get(position));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDepartmentPresenter.onDestory();
    }
}
