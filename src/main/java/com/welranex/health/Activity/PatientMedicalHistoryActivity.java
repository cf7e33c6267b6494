/*
 * Edits one text field of the user's profile. The caller passes the field's display title, its
 * current value and the server key to update as intent extras. Tapping upload sends a one-entry
 * map of that key to the edited text through DataManager.userEdit. The screen closes only when
 * that request completes.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.User;
import com.welranex.health.R;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.yinglan.keyboard.HideUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class PatientMedicalHistoryActivity extends SDBaseActivity {

    private TextView mPatientInfoTitleTextView;

    private DataManager mDataManager;

    private EditText mContentEditText;

    private String mkey;

    /**
     * Created at field initialisation from this activity. The upload request is bound to it, so
     * the subscription follows the activity's lifecycle and is not kept beyond it.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

    public PatientMedicalHistoryActivity() {
        // The DataManager is built in the constructor with this activity, so it exists before
        // onCreate runs.
        mDataManager = new DataManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HideUtil.init(this);

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        mkey = getIntent().getStringExtra("key");
        mPatientInfoTitleTextView = (TextView) findViewById(R.id.patient_info_title);
        mPatientInfoTitleTextView.setText(title);

        mContentEditText = (EditText) findViewById(R.id.user_info_content);

        // The "content" extra must be present, because calling isEmpty on a missing (null) value
        // throws. An empty value leaves the field blank, so the hint built below is shown.
        if (!content.isEmpty()) {
            mContentEditText.setText(content);
        }

        mContentEditText.setHint("请输入" + title + "信息");

        getToolbar().setMainTitle(title);

        findViewById(R.id.patient_upload_medical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                // Only the field named by the "key" extra is sent, with the text exactly as typed,
                // including an empty string.
                map.put(mkey, mContentEditText.getText().toString());
                mDataManager.userEdit(map)
                        .compose(provider.bindToLifecycle())
                        .subscribe(new Observer<User>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(User user) {
                                // A returned User is only logged, and closing is left to
                                // onComplete.
                                LogUtils.d(user);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Hides the toolbar's right title. initTitle is left empty because the title comes from
        // the "title" extra in onCreate.
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_present_medical_history;
    }
}
