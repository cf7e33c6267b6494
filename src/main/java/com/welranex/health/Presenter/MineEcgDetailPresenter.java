/*
 * Fetches one ECG record's detail, its actions, department info, chat limit and phone data, and
 * passes each result to a MineEcgDetailView. Three requests (userEcgsDetail,
 * userEcgsDetailByAppEcgID, doctorEcgsClose) write into the shared ecgsDetail field in onNext and
 * show it in onComplete. The view therefore receives the last emitted value, or whatever the field
 * already held if the stream completes empty. userAction and userActionDo follow the same
 * store-then-show pattern with their own fields. onCreate must precede any request, and onDestory
 * cancels requests still registered in the disposable container.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.LogUtils;
import com.welranex.health.View.MineEcgDetailView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class MineEcgDetailPresenter implements Presenter {
	private static final String TAG = "MineEcgDetailPresenter";
	private Context context;
	private CompositeDisposable compositeDisposable;
	private DataManager manager;

	/**
	 * view接口
	 */
	private MineEcgDetailView mMineEcgDetailView;
	/**
	 * Written by each of the three detail requests and read in their onComplete handlers.
	 */
	private EcgsDetail ecgsDetail;
	private List<UserAction> ecgAction;
	private UserActionDo actionDo;
	private Map<String, String> userTelModel;
	/**
	 * userTelModel and error hold the last getUserTel answer; each answer clears the other.
	 */
	private Throwable error;

	public MineEcgDetailPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate() {
		manager = new DataManager(context);
		compositeDisposable = new CompositeDisposable();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void onDestory() {
		if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
			compositeDisposable.dispose();
		}
	}

	@Override
	public void attachView(View view) {
		// The cast fails with ClassCastException for any other view type.
		mMineEcgDetailView = (MineEcgDetailView) view;
	}

	@Override
	public void attachIncomingIntent(Intent intent) {

	}

	public void userEcgsDetail(int id) {
		(Config.getInstance().clientType() == 0 ? manager.userEcgsDetail(id) : manager.doctorEcgsDetail(id)).subscribe(new Observer<EcgsDetail>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(EcgsDetail value) {
				ecgsDetail = value;
			}

			@Override
			public void onError(Throwable e) {
				// On failure nothing is shown; the error is only printed and logged.
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
				LogUtils.i(TAG, "onComplete!");
				if (mMineEcgDetailView != null) {
					mMineEcgDetailView.showDetail(ecgsDetail);
				}
			}
		});
	}

	/**
	 * 自定义心电id
	 *
	 * @param id
	 */
	public void userEcgsDetailByAppEcgID(String id) {
		// Follows the same flow as userEcgsDetail, but looks the record up by a string id and has
		// no client-type switch.
		manager.userEcgsDetailByAppEcgID(id).subscribe(new Observer<EcgsDetail>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(EcgsDetail value) {
				ecgsDetail = value;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
				LogUtils.i(TAG, "onComplete!");
				if (mMineEcgDetailView != null) {
					mMineEcgDetailView.showDetail(ecgsDetail);
				}
			}
		});
	}

	public void doctorEcgsClose(int id) {
		// Closing returns the updated detail, which is stored and shown the same way as a fetched
		// one.
		manager.doctorEcgsClose(id).subscribe(new Observer<EcgsDetail>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(EcgsDetail value) {
				ecgsDetail = value;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
				LogUtils.i(TAG, "onComplete!");
				if (mMineEcgDetailView != null) {
					mMineEcgDetailView.showDetail(ecgsDetail);
				}
			}
		});
	}

	public void departmentDetail() {
		manager.departmentDetail().subscribe(new Observer<Map<String, String>>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(Map<String, String> value) {
				if (mMineEcgDetailView != null) {
					// The department map goes straight to the view; unlike the detail requests,
					// nothing is stored.
					mMineEcgDetailView.departmentDetail(value);
				}
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public void userImLimit(int targetId) {
		manager.userImLimit(targetId).subscribe(new Observer<Map<String, Double>>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(Map<String, Double> value) {
				// The limit flag arrives as a Double and is truncated with intValue, so 1.0 gives
				// true and 0.0 gives false. A null map or a missing key skips the view call
				// entirely.
				if (mMineEcgDetailView != null && value != null && value.get("limit") != null) {
					Boolean isLimit = value.get("limit").intValue() == 1;
					mMineEcgDetailView.checkImLimit(isLimit);
				}
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
			}
		});
	}
	public void getUserTel(int id, int type) {
		manager.doctorTelUser(id, type).subscribe(new Observer<Map<String, String>>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(Map<String, String> value) {
				// onNext only stores the result. The view is called once the stream completes,
				// with the stored model and a null error.
				userTelModel = value;
				error = null;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// On failure the view is still called, with no model and this error.
				error = e;
				userTelModel = null;
				mMineEcgDetailView.doctorTelUser(userTelModel, error);
			}

			@Override
			public void onComplete() {
				mMineEcgDetailView.doctorTelUser(userTelModel, error);
			}
		});
	}
	/**
	 * 获取用户操作列表
	 *
	 * @param ecgId
	 */
	public void userAction(int ecgId) {
		// The second argument is fixed at 0 for every call from this presenter.
		manager.userAction(ecgId, 0).subscribe(new Observer<List<UserAction>>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(List<UserAction> value) {
				// Replaced, not merged, by each response before it is shown.
				ecgAction = value;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
				LogUtils.i(TAG, "onComplete!");
				if (mMineEcgDetailView != null) {
					mMineEcgDetailView.showAction(ecgAction);
				}
			}
		});
	}

	/**
	 * 用户进行操作
	 *
	 * @param code
	 */
	public void userActionDo(String code, int confirm) {
		manager.userActionDo(code, confirm).subscribe(new Observer<UserActionDo>() {
			@Override
			public void onSubscribe(Disposable d) {
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(UserActionDo value) {
				// Stored here and shown in onComplete, so a stream that completes without a value
				// shows the previous actionDo, or null before any has arrived.
				actionDo = value;
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				LogUtils.i(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete() {
				LogUtils.i(TAG, "onComplete!");
				if (mMineEcgDetailView != null) {
					mMineEcgDetailView.showActionDo(actionDo);
				}
			}
		});
	}

}
