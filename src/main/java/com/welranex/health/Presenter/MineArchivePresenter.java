/*
 * Sends a new archive entry to the server and hands the created record back to the attached view.
 * onCreate must run before userArchivesCreate, since it builds the DataManager and the
 * CompositeDisposable that the request uses. onDestory disposes that container, which cancels any
 * request still in flight. attachView stores the view as a MineArchiveCreateView for the result
 * callback.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.View.MineArchiveCreateView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MineArchivePresenter implements Presenter{
	private static final String TAG = "DepartmentPresenter";
	private Context mContext;
	private CompositeDisposable compositeDisposable;
	private DataManager mManager;

	/**
	 * view接口
	 */
	private MineArchiveCreateView archiveCreateView;
	/**
	 * 分页类
	 */
	private APIPagination mPagination = new APIPagination();

	public MineArchivePresenter(Context context){
		this.mContext = context;
	}

	@Override
	public void onCreate() {
		mManager = new DataManager(mContext);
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
		if (compositeDisposable != null && !compositeDisposable.isDisposed()){
			compositeDisposable.dispose();
		}
	}

	@Override
	public void attachView(View view) {
		// The cast throws ClassCastException if the view is not a MineArchiveCreateView.
		archiveCreateView = (MineArchiveCreateView) view;
	}

	@Override
	public void attachIncomingIntent(Intent intent) {

	}

	public void userArchivesCreate(String picjson,String date,String category,String content) {
		mManager.userArchivesCreate(picjson, date,category,content).subscribe(new Observer<UserArchives>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Registering the subscription here is what lets onDestory cancel it.
				compositeDisposable.add(d);
			}

			@Override
			public void onNext(UserArchives value) {
				// Each emitted record reaches the view only while one is attached. Errors are only
				// printed, so the view gets no callback on failure.
				if (archiveCreateView != null) {
					archiveCreateView.create(value);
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
}
