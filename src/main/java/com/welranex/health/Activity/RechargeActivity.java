/*
 * Lets the user pick one service package, choose a quantity and pay for it. onCreate reads the
 * intent extras, sets the title and description and attaches a ProductsView whose callbacks chain
 * the loading. The base product list arrives first, fills the day and night tiles and selects the
 * day tile, then the recharge products are requested for up to six more tiles. Every tile click
 * and quantity change rewrites mPrePrice, mProductID and the total, which the payment button reads
 * to create an order. The order id then passes through payWxpayorder and wxPayment in two further
 * presenter callbacks.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.cesgroup.numpickerview.NumberPickerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Helper.CheckableLinearLayout;
import com.welranex.health.Model.Products;
import com.welranex.health.Model.UserOrderCreate;
import com.welranex.health.Model.WXPayment;
import com.welranex.health.Presenter.ProductsPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.ProductsView;

import java.util.List;
import java.util.Map;

/**
 * By the time this onCreate continues after super, SDBaseActivity has inflated activity_recharge
 * into its content frame and set up the toolbar.
 */
public class RechargeActivity extends SDBaseActivity {

    private static final String TAG="RechargeActivity";

    private TextView mDayPriceTextView;


    private TextView mDayTipsTextView;
    private TextView mNightTipsTextView;

    private TextView mTotalPriceTextView;

    private TextView mNightPriceTextView;
    private Button mPaymentButton;

    private CheckableLinearLayout mDayCheckableLinearLayout;
    private CheckableLinearLayout mNightCheckableLinearLayout;

    private ProductsPresenter mProductsPresenter;

    private List<Products> mProducts;

    private List<Products> mRechargeProducts;

    private NumberPickerView mNumberPickerView;

    /**
     * Unit price of the selected product. It stays 0 until a tile is selected, and a 0 total
     * blocks order creation in the payment button.
     */
    private double mPrePrice = 0;

    /**
     * With no action, 0 shows ecg_desc and any other value shows pic_desc. showProductsDescription
     * fills text only for 0 or 1.
     */
    private int mCategryID=0;

    private int mTeam_id = 0;

    /**
     * Id of the selected product, sent with the quantity when the order is created.
     */
    private int mProductID;

    /**
     * A non-null value switches the screen to action mode. Products then come from
     * userProductsWithAction, and all descriptions are hidden.
     */
    private String mAction;

    /**
     * Quantity preset for action mode; 0 falls back to 1.
     */
    private int mActionCount = 0;

    /**
     * The presenter is built in the constructor, so it exists before onCreate calls its onCreate
     * and attachView. onDestroy releases it.
     */
    public RechargeActivity() {
        mProductsPresenter = new ProductsPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProductsPresenter.onDestory();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Missing extras default to 0.
        mCategryID = getIntent().getIntExtra("categoryID",0);
        mTeam_id = getIntent().getIntExtra("team_id",0);

        mAction = getIntent().getStringExtra("action");
        mActionCount = getIntent().getIntExtra("actionCount" ,0);

        // Without an action, the category picks the title and which description stays visible.
        // With one, both descriptions are hidden and desc_layout keeps its space as INVISIBLE.
        if ( mAction==null){
            if(mCategryID==0){
                getToolbar().setMainTitle("购买心电图采集咨询服务");
                findViewById(R.id.pic_desc).setVisibility(View.GONE);
            }else{
                getToolbar().setMainTitle("购买图文咨询服务");
                findViewById(R.id.ecg_desc).setVisibility(View.GONE);
            }
        }else{
            getToolbar().setMainTitle("补差价");
            findViewById(R.id.ecg_desc).setVisibility(View.GONE);
            findViewById(R.id.pic_desc).setVisibility(View.GONE);
            findViewById(R.id.desc_layout).setVisibility(View.INVISIBLE);
        }


        mDayPriceTextView = (TextView) findViewById(R.id.day_recharge_prcie);
        mDayTipsTextView = (TextView) findViewById(R.id.day_recharge_tips);
        mNightPriceTextView = (TextView) findViewById(R.id.night_recharge_price);
        mNightTipsTextView = (TextView) findViewById(R.id.night_recharge_tips);
        mDayCheckableLinearLayout = (CheckableLinearLayout) findViewById(R.id.day_recharge_layout);
        mNightCheckableLinearLayout = (CheckableLinearLayout) findViewById(R.id.night_recharge_layout);
        mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
        mNumberPickerView = (NumberPickerView) findViewById(R.id.purchase_num);


        // These are placeholders until showProducts supplies real prices; the total starts at
        // 0.00.
        mDayPriceTextView.setText(priceTextViewStyle(0));
        mNightPriceTextView.setText(priceTextViewStyle(0));
        mTotalPriceTextView.setText(String.format("%.2f元",mPrePrice));

        // This runs before showProducts attaches the day tile listener defined there, so no
        // product is selected yet.
        mDayCheckableLinearLayout.performClick();

        mProductsPresenter.onCreate();
        mProductsPresenter.attachView(new ProductsView() {
            @Override
            public void showProducts(List<Products> products) {

                // Assumes at least one product, because get(0) throws on an empty list.
                mProducts = products;

                mDayPriceTextView.setText(priceTextViewStyle(products.get(0).getPrice()));
                mDayTipsTextView.setText(products.get(0).getName());

                // With a single product the night tile is hidden. An INVISIBLE view gets no
                // clicks, so its listener never reaches get(1).
                if (products.size() <2){
                    mNightCheckableLinearLayout.setVisibility(View.INVISIBLE);
                }else {
                    mNightPriceTextView.setText(priceTextViewStyle(products.get(1).getPrice()));
                    mNightTipsTextView.setText(products.get(1).getName());

                }

                mDayCheckableLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int [] rechargeIds ={R.id.recharge1,R.id.recharge2,R.id.recharge3,
                                R.id.recharge4,R.id.recharge5,R.id.recharge6};

                        int [] tipsIds = {R.id.recharge1_tips,R.id.recharge2_tips,R.id.recharge3_tips,
                                R.id.recharge4_tips,R.id.recharge5_tips,R.id.recharge6_tips};

                        // Clears all six recharge tiles, so only one selection exists across the
                        // day, night and recharge tiles.
                        for(int i=0;i<6;i++){
                            ((TextView) findViewById(tipsIds[i])).setSelected(false);
                            ((CheckableLinearLayout) findViewById(rechargeIds[i])).setChecked(false);
                        }

                        mNightCheckableLinearLayout.setChecked(false);

                        mDayCheckableLinearLayout.setChecked(true);
                        mNightTipsTextView.setSelected(false);
                        mDayTipsTextView.setSelected(true);

                        // The tile shows getPrice, but the total uses getCurrprice. For example, a
                        // current price of 30 and a quantity of 2 give "60.00元".
                        Products product = mProducts.get(0);
                        mPrePrice = product.getCurrprice();
                        mProductID = product.getId();
                        mTotalPriceTextView.setText(String.format("%.2f元",mPrePrice*mNumberPickerView.getNumText()));

                    }
                });

                mNightCheckableLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        int [] rechargeIds ={R.id.recharge1,R.id.recharge2,R.id.recharge3,
                                R.id.recharge4,R.id.recharge5,R.id.recharge6};

                        int [] tipsIds = {R.id.recharge1_tips,R.id.recharge2_tips,R.id.recharge3_tips,
                                R.id.recharge4_tips,R.id.recharge5_tips,R.id.recharge6_tips};

                        for(int i=0;i<6;i++){
                            ((TextView) findViewById(tipsIds[i])).setSelected(false);
                            ((CheckableLinearLayout) findViewById(rechargeIds[i])).setChecked(false);
                        }


                        mNightCheckableLinearLayout.setChecked(true);
                        mDayCheckableLinearLayout.setChecked(false);
                        mNightTipsTextView.setSelected(true);
                        mDayTipsTextView.setSelected(false);

                        // Same as the day tile, but with the second product.
                        Products product = mProducts.get(1);
                        mPrePrice = product.getCurrprice();
                        mProductID = product.getId();
                        mTotalPriceTextView.setText(String.format("%.2f元",mPrePrice*mNumberPickerView.getNumText()));



                    }
                });

                // Selects the day product by default now that its listener exists, so mPrePrice
                // and mProductID are set before the user touches anything.
                mDayCheckableLinearLayout.performClick();






                // Recharge products are requested only after the base list is shown, so their
                // tiles fill in after the day and night tiles.
                mProductsPresenter.userRechargeProducts();

            }

            @Override
            public void userCreateOrder(UserOrderCreate userOrderCreate) {
                // Second payment step: the created order's id goes to payWxpayorder, whose result
                // returns through userWxPayInfo.
                mProductsPresenter.payWxpayorder(userOrderCreate.getOrder().getOrderid());
                LogUtils.d(userOrderCreate.getOrder().getOrderid());

            }

            @Override
            public void userWxPayInfo(WXPayment wxPayment) {
                // Final payment step: the payment info is handed back to the presenter.
                mProductsPresenter.wxPayment(wxPayment);
            }

            @Override
            public void showProductsDescription(Map<String, String> result) {

                // The description goes to ecg_desc for category 0 and to pic_desc for category 1.
                // Other categories leave both views unchanged.
                if(mCategryID == 0){
                    ((TextView)findViewById(R.id.ecg_desc)).setText(result.get("description"));
                }else if(mCategryID ==1){
                    ((TextView)findViewById(R.id.pic_desc)).setText(result.get("description"));
                }

            }


            @Override
            public void showRechargeProducts(List<Products> products) {
                // Kept in a field so the tile click listeners read the list at click time.
                mRechargeProducts = products;

                int [] idsforcontext ={R.id.recharge1,R.id.recharge2,R.id.recharge3,R.id.recharge4,R.id.recharge5,R.id.recharge6};

                int [] priceIds ={R.id.recharge1_price,R.id.recharge2_price,R.id.recharge3_price
                        ,R.id.recharge4_price,R.id.recharge5_price,R.id.recharge6_price};

                int [] idsfortips ={R.id.recharge1_tips,R.id.recharge2_tips,R.id.recharge3_tips,
                        R.id.recharge4_tips,R.id.recharge5_tips,R.id.recharge6_tips};


                // There are six tiles; products past the sixth are not shown.
                for(int i=0;i<idsforcontext.length;i++) {

                    if (i>= mRechargeProducts.size()){
                        // keep the row's space while it still holds products, otherwise collapse it
                        if((i/3)*3<=mRechargeProducts.size()){
                            // With 2 products, index 2 gives (2/3)*3 = 0 <= 2 and stays INVISIBLE.
                            // Indexes 3 to 5 give 3 > 2 and become GONE.
                            findViewById(idsforcontext[i]).setVisibility(View.INVISIBLE);
                        }else{
                            findViewById(idsforcontext[i]).setVisibility(View.GONE);
                        }


                    }else{
                        ((TextView)findViewById(priceIds[i])).setText(mRechargeProducts.get(i).getPrice()+"元");
                        ((TextView)findViewById(idsfortips[i])).setText(mRechargeProducts.get(i).getName());
                        // Copy of the loop index that the anonymous listener can capture.
                        int finalI = i;
                        findViewById(idsforcontext[i]).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Clears the day and night tiles, then checks only this recharge
                                // tile among the six.
                                mNightCheckableLinearLayout.setChecked(false);
                                mDayCheckableLinearLayout.setChecked(false);
                                mNightTipsTextView.setSelected(false);
                                mDayTipsTextView.setSelected(false);


                                for(int j=0;j<idsforcontext.length;j++){
                                    if(finalI != j){
                                        ((TextView)findViewById(idsfortips[j])).setSelected(false);
                                        ((CheckableLinearLayout) findViewById(idsforcontext[j])).setChecked(false);

                                    }else{
                                        ((TextView) findViewById(idsfortips[j])).setSelected(true);
                                        ((CheckableLinearLayout) findViewById(idsforcontext[j])).setChecked(true);
                                    }
                                }



                                // The price and id of this tile's product replace any day or night
                                // selection.
                                Products product = mRechargeProducts.get(finalI);
                                mPrePrice = product.getCurrprice();
                                mProductID = product.getId();
                                mTotalPriceTextView.setText(String.format("%.2f元",mPrePrice*mNumberPickerView.getNumText()));

                            }
                        });

                    }



                }
            }
        });
        // Normal mode loads the category's products for the team and the current department, plus
        // the service description. Action mode loads only the products tied to the action.
        if(mAction == null) {
            mProductsPresenter.userProducts(mCategryID, mTeam_id, Config.getInstance().department().getId());

            /*
             * 获取服务说明
             */
            mProductsPresenter.userProductsDescription(mCategryID ,Config.getInstance().department().getId(),mTeam_id);
        } else{
            mProductsPresenter.userProductsWithAction(mAction);


        }
        mPaymentButton = (Button) findViewById(R.id.payment);
        // An order is created only when unit price times quantity is non-zero. A 0 unit price, as
        // before any product is selected, shows a toast instead.
        mPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 服务套餐生成订单
                if(0 == mPrePrice * (float)mNumberPickerView.getNumText()){
                    ToastUtils.showShort("金额为零");
                }else{
                    // The result comes back through userCreateOrder, which continues the payment
                    // chain.
                    mProductsPresenter.userCreateOrder(mProductID, mNumberPickerView.getNumText());
                }



            }
        });

        // Action mode with a non-zero count presets that quantity; otherwise the picker starts at
        // 1. A maximum of 999 and a minimum of 1 are set next.
        if(mAction !=null && mActionCount!=0){
            mNumberPickerView.setCurrentNum(mActionCount);
        }else{
            mNumberPickerView.setCurrentNum(1);
        }
        mNumberPickerView.setMaxValue(999);
        mNumberPickerView.setMinDefaultNum(1);
        // Only afterTextChanged acts: each quantity edit recomputes the total from the current
        // mPrePrice.
        mNumberPickerView.setOnInputNumberListener(new NumberPickerView.OnInputNumberListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read through the picker like the tiles do: an emptied count reads as the minimum.
                mTotalPriceTextView.setText(String.format("%.2f元",mPrePrice*mNumberPickerView.getNumText()));
            }
        });


    }

    /**
     * Formats the price with no decimals plus the three-character suffix, and sets that suffix to
     * 20dp. For example, 25.6 gives "26元/次", with the span over its last three characters.
     */
    private Spannable priceTextViewStyle(double price) {

        String fullString = String.format("%.0f元/次",price);

        Spannable spannable = new SpannableString(fullString);

        spannable.setSpan(new AbsoluteSizeSpan(20, true), fullString.length() - 3, fullString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannable;


    }
}
