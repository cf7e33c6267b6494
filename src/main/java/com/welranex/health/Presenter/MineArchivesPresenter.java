/*
 * Loads a member's archive pictures page by page, uploads new ones and deletes them, and forwards
 * results to a MineArchivesView. reloadData resets the shared APIPagination to page 0 and fetches
 * 10 items. loadNextPage advances the page only while the last response signalled a further page.
 * userPics's onNext sets that flag and uses the current page to choose between replacing and
 * appending the view's list. onCreate has to run first because it creates the DataManager and
 * disposable container that every request uses, and onDestory disposes them.
 */
package com.welranex.health.Presenter;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIPagination;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.View.MineArchivesView;
import com.welranex.health.View.View;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class MineArchivesPresenter implements Presenter {
	private static final String TAG = "MineArchivesPresenter";
	private Context mContext;
	private CompositeDisposable mCompositeDisposable;
	private DataManager mManager;

	/**
	 * view接口
	 */
	private MineArchivesView mMineArchivesView;
	/**
	 * 分页类
	 */
	private APIPagination mPagination = new APIPagination();
	/**
	 * Holds only the most recent page, replaced on each response rather than accumulated.
	 */
	private List<UserArchives> mUserArchivesList;

	public MineArchivesPresenter(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCreate() {
		mManager = new DataManager(mContext);
		mCompositeDisposable = new CompositeDisposable();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void onDestory() {
		if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
			mCompositeDisposable.dispose();
		}
	}

	@Override
	public void attachView(View view) {
		mMineArchivesView = (MineArchivesView) view;
	}

	@Override
	public void attachIncomingIntent(Intent intent) {

	}

	public void userPicsCreate(String path) {
		// The view learns of a finished upload from onComplete, not from the emitted value, and
		// gets no call when the upload fails.
		mManager.userPicsCreate(path).subscribe(new Observer<UserArchives>() {
			@Override
			public void onSubscribe(Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(UserArchives value) {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete() {
				//上传完成后通知view
				if (mMineArchivesView != null) {
					mMineArchivesView.uploadArchivesSuccess();
				}

			}
		});
	}

	public void userPics(int id, int type, int page, int size) {
		mManager.userArchives(id, type, page, size).subscribe(new Observer<List<UserArchives>>() {
			@Override
			public void onSubscribe(Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(List<UserArchives> value) {
				//分页数据处理
				mPagination.setIsNextPageExist(value.size() == mPagination.getCount());
				mUserArchivesList = value;
				if (mMineArchivesView != null) {
					// Page 0 comes from reloadData and replaces the view's list; any later page is
					// appended.
					if (mPagination.getCurrentPage() == 0) {
						mMineArchivesView.reloadData(value);
					} else {
						mMineArchivesView.loadMoreData(value);
					}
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

	public void userPicsDelete(int id) {
		mManager.userPicsDelete(id).subscribe(new Observer<Map<String,String>>() {
			@Override
			public void onSubscribe(Disposable d) {
				mCompositeDisposable.add(d);
			}

			@Override
			public void onNext(Map<String,String> value) {
				// The delete result is only logged, and the view is not notified.
				LogUtils.d(value);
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

	public void reloadData(int id, int type) {
		mPagination.setCurrentPage(0);
		userPics(id, type, 0, 10);
	}

	public void loadNextPage(int id, int type) {
		if (mPagination.isIsNextPageExist()) {
			mPagination.setCurrentPage(mPagination.getCurrentPage() + 1);
			userPics(id, type, mPagination.getCurrentPage(), mPagination.getCount());
		}
	}
}
