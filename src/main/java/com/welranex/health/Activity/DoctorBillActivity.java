/*
 * Shows this month's income. initView formats the current month, shows it and asks the presenter
 * for that month's bill. The bill comes back through showBill as counts and amounts for ECG
 * reading and picture consults, plus a total.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welranex.health.Model.DoctorBillDetail;
import com.welranex.health.Presenter.DoctorBillPresenter;
import com.welranex.health.R;
import com.welranex.health.View.DoctorBillView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The doctor's income of this month.
 */
public class DoctorBillActivity extends SDBaseActivity implements DoctorBillView {
    private DoctorBillPresenter mDoctorBillPresenter;
    private TextView mBillTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_bill;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的收入");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBillTextView = findViewById(R.id.bill_detail);
        mDoctorBillPresenter = new DoctorBillPresenter(this);
        mDoctorBillPresenter.onCreate();
        mDoctorBillPresenter.attachView(this);
        // The month text is a four-digit year, a dash and a two-digit month taken from the device
        // clock; Locale.CHINA keeps the digits the same whatever the device language.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        ((TextView) findViewById(R.id.bill_month)).setText(month);
        mDoctorBillPresenter.doctorBill(month);
    }

    @Override
    public void showBill(DoctorBillDetail billDetail) {
        // Amounts print with two decimals, so a price of 12.5 shows as 12.50; the counts fill the
        // %d slots and must be integral values.
        mBillTextView.setText(String.format(Locale.CHINA, "心电图解读：%d 份，%.2f 元\n图文咨询：%d 份，%.2f 元\n合计：%.2f 元",
                billDetail.getEcgcount(), billDetail.getEcgprice(), billDetail.getPiccount(),
                billDetail.getPicprice(), billDetail.getTotal()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDoctorBillPresenter.onDestory();
    }
}
