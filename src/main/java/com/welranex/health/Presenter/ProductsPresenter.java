/*
 * Loads product lists and descriptions, creates orders and starts in-app payment through the
 * WeChat SDK for a products screen. Each load method subscribes to a DataManager observable, keeps
 * the last emitted value in a field and hands it to the view on completion. Order and payment-info
 * results go to the view as soon as they arrive. The payment steps chain by data: payWxpayorder
 * fetches signed payment fields for an order number, and the WXPayment it delivers is what
 * wxPayment passes to the SDK. No scheduler is set here, so the threads these callbacks run on
 * come from what DataManager returns.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.Products;
import com.welranex.health.Model.UserOrderCreate;
import com.welranex.health.Model.WXPayment;
import com.welranex.health.View.ProductsView;
import com.welranex.health.View.View;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class ProductsPresenter implements Presenter{
    private static final String TAG = ProductsPresenter.class.getSimpleName();

    private DataManager mManager;
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private ProductsView mProductsView;
    /**
     * This field is shared by all three list loads, and each load overwrites it. If two loads
     * overlap, whichever stream emits last decides what the next completion shows.
     */
    private List<Products> mProductsList;
    private Map<String, String> mProductDescription;
    /**
     * Created in onCreate with a null app id; the real id is registered for each payment in
     * wxPayment.
     */
    private IWXAPI mWXAPI;

    public ProductsPresenter(Context context) {

        this.mContext = context;
    }

    @Override
    public void onCreate() {

        mManager = new DataManager(mContext);
        mCompositeDisposable = new CompositeDisposable();
        mWXAPI = WXAPIFactory.createWXAPI(mContext, null);
    }

    @Override
    public void attachIncomingIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestory() {

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // Cancels outstanding loads and payment-info requests; anything subscribed after this
            // is disposed at once.
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void attachView(View view) {

        mProductsView = (ProductsView) view;
    }

    /**
     * Loads products for a category, team and department and shows them through showProducts once
     * the stream completes. Errors are only printed, so the view gets no call on failure.
     */
    public void userProducts(int category,int teamId,int departmentId) {

        mManager.userProducts(category, teamId, departmentId)
                .subscribe(new Observer<List<Products>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<Products> value) {

                        mProductsList = value;
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (mProductsView != null) {
                            mProductsView.showProducts(mProductsList);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as userProducts with no filter arguments, but the result goes to
     * showRechargeProducts instead.
     */
    public void userRechargeProducts() {

        mManager.userRechargeProducts()
                .subscribe(new Observer<List<Products>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<Products> value) {

                        mProductsList = value;
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (mProductsView != null) {
                            mProductsView.showRechargeProducts(mProductsList);
                        }
                    }
                });
    }

    /**
     * Filters by an action string and reuses showProducts, so the view cannot tell this result
     * from a userProducts result by the callback alone.
     */
    public void userProductsWithAction(String action){
        mManager.userProductsWithAction(action)
                .subscribe(new Observer<List<Products>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<Products> value) {
                        mProductsList = value;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (mProductsView != null) {
                            mProductsView.showProducts(mProductsList);
                        }
                    }
                });
    }

    /**
     * Takes departmentId before teamId, the reverse of userProducts, and passes them to
     * DataManager in that order. The last emitted map is stored in mProductDescription and shown
     * on completion.
     */
    public void userProductsDescription(int category, int departmentId,int teamId) {

        mManager.userProductsDescription(category, departmentId, teamId)
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Map<String, String> value) {

                        mProductDescription = value;
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (mProductsView != null) {
                            mProductsView.showProductsDescription(mProductDescription);
                        }
                    }
                });
    }

    /**
     * Unlike the list loads, each emitted order goes straight to the view from onNext, and
     * completion does nothing.
     */
    public void userCreateOrder(int productId, int count) {

        mManager.userOrdersCreate(productId, count)
                .subscribe(new Observer<UserOrderCreate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserOrderCreate value) {

                        if(mProductsView != null){
                            mProductsView.userCreateOrder(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 微信支付请求订单字段
     */
    public void payWxpayorder(String orderNo){
        // Asks the server for the payment fields of an order number. The view receives the
        // WXPayment from onNext, and that object is the input wxPayment needs.
        mManager.payWxpayorder(orderNo)
                .subscribe(new Observer<WXPayment>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(WXPayment value) {

                        if(mProductsView != null){
                            mProductsView.userWxPayInfo(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 调起微信支付
     */
    public void wxPayment(WXPayment wxPayment) {

        // Copies each field from the server response unchanged into the SDK's payment request;
        // getPackageX maps to packageValue.
        PayReq payReq = new PayReq();

        payReq.appId = wxPayment.getAppid();
        payReq.packageValue = wxPayment.getPackageX();
        payReq.prepayId = wxPayment.getPrepayid();
        payReq.partnerId = wxPayment.getPartnerid();

        payReq.nonceStr = wxPayment.getNoncestr();
        payReq.timeStamp = wxPayment.getTimestamp();
        payReq.sign = wxPayment.getSign();

        // Registers the app id carried by the payment before sending, because the API object was
        // created without one. sendReq hands the request to the SDK, and nothing in this method
        // reads the outcome.
        mWXAPI.registerApp(wxPayment.getAppid());
        mWXAPI.sendReq(payReq);
    }
}
