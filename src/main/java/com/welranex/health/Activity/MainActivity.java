/*
 * Hosts the main screen: a ViewPager of fragments tied to a bottom navigation bar, whose tabs
 * depend on Config.clientType(). Type 1 gets five pages with five matching items. Type 0 gets a
 * home page and a message page, with the message item at index 3 and floating create buttons.
 * onCreate sets lock-screen window flags, may send an unnamed user to the profile screen, builds
 * the navigation and pages, then checks login and agreement state and registers for EventBus. Item
 * taps move the pager, and page swipes check the matching item. IMMessageEvent badges the message
 * item through mBadge, which the message tab clears. The ECG button requests all-files access on
 * newer Android with request code 2296, and onActivityResult checks the result.
 */
package com.welranex.health.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.welranex.health.Adapter.TabbarFragmentPagerAdapter;
import com.welranex.health.Event.IMMessageEvent;
import com.welranex.health.Fragment.DoctorTeamFragment;
import com.welranex.health.Fragment.HomeFragment;
import com.welranex.health.Fragment.MessageFragment;
import com.welranex.health.Fragment.MineFragment;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.Fragment.ScienceFragment;
import com.welranex.health.HealthApplication;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.UmengConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends SDBaseActivity {

    private final static String TAG = "MainActivity";
    private Context mContext;
    private ViewPager mViewPager;
    private BottomNavigationViewEx mBottomNavigationView;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Non-null while a message badge is showing. The event handler sets it, and selecting the
     * message tab hides it and resets it to null.
     */
    Badge mBadge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Exposes this instance through a static field on the application class.
        HealthApplication.mainActivity = this;
        // Window flags are applied at the very start, before the screen is built.
        pushShowLocked();
        // A user without a real name is sent to the profile screen first; this screen still
        // finishes building underneath it. A fresh install has no user yet.
        if (Config.getInstance().user() != null && (Config.getInstance().user().getRealname() == null || Config.getInstance().user().getRealname().isEmpty()) ){
            Intent intent = new Intent(mContext , PatientProfileActivity.class);
            startActivity(intent);
        }

         mViewPager = findViewById(R.id.viewpager_main);
         mBottomNavigationView = findViewById(R.id.nav_view);
         // A null tint list keeps each icon's own drawable colours instead of tinting them.
         mBottomNavigationView.setItemIconTintList(null);
         mBottomNavigationView.setItemTextAppearanceActive(R.style.tab_selected_text);
         mBottomNavigationView.setItemTextAppearanceInactive(R.style.tab_nomal_text);
        // For any clientType other than 0 or 1, no menu is inflated here and setupViewPager adds
        // no pages.
        if (Config.getInstance().clientType() == 1 ){
            mBottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_doctor);
            findViewById(R.id.create_ecg).setVisibility(View.GONE);
            findViewById(R.id.create_pic).setVisibility(View.GONE);
        } else if ( Config.getInstance().clientType() == 0 ){
            mBottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_patient);
            // Decides from the department whether the ECG button and its placeholder item appear.
            showPatientActionBar();
        }

        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        findViewById(R.id.create_ecg).setOnClickListener(v -> {
            // Only on Android 11 (R) and later, and only without all-files access, is the dialog
            // shown; otherwise the ECG preview opens directly.
            if(android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
                //没有获取权限
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("权限申请");
                dialog.setMessage("我们需要访问你的存储卡来记录心电图数据。");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // First tries the app-specific settings page, addressed by a package:
                            // URI. If starting it throws, the catch falls back to the general
                            // all-files access list. Both use request code 2296, which
                            // onActivityResult checks.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                            startActivityForResult(intent,2296);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(intent,2296);
                        }
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.create().show();
            }else{
                //有存储的权限
                Intent intent = new Intent(this, PreviewDiagnosisActivity.class);
                startActivity(intent);
                // Slides the new screen up with no exit animation for this one.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_anim_none);
            }
        });
        findViewById(R.id.create_pic).setOnClickListener(v -> {
            Intent intent = new Intent(this, PreviewPicActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_anim_none);
        });

        // The pager is filled before the page listener is added, and its page order is what the
        // listener's index mapping assumes.
        setupViewPager(mViewPager);
        // Keeps the bottom bar in step with swipes. The page position is the menu item index, but
        // a patient's message page is item 3, after the two placeholders.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: a patient swiping to page 1 checks item 3. For a doctor, the page index
                // and item index are the same.
                mBottomNavigationView.getMenu().getItem(Config.getInstance().clientType() == 0 && position == 1 ? 3 : position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

         // Without a login, SwitchClient is started from the application context. That requires
         // FLAG_ACTIVITY_NEW_TASK, and this activity stays open beneath it. With a login, the
         // agreement dialog appears until the "agreement" preference has been set to 1.
         if (!Config.getInstance().isLogin()){
             Intent intent = new Intent( getApplicationContext(), SwitchClient.class );
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             getApplicationContext().startActivity(intent);
        } else {
             SharedPreferences shared = getSharedPreferences("data", Context.MODE_PRIVATE);
             int agreementInt = shared.getInt("agreement", 0);
             if (agreementInt == 0)
                 showAgreementDialog();
         }

        // Registered last in onCreate and unregistered in onDestroy, so IM events reach only a
        // fully built screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the bundled privacy page in a WebView inside a dialog. Agree stores agreement=1 in the
     * same "data" preferences that onCreate reads, so the dialog does not return, then runs
     * UmengConfig's config. Cancel ends the whole process with System.exit(0).
     */
    private void showAgreementDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot close it, so one of the two buttons must be used.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.custom_agreement, null);
        dialog.setView(view);

        Button agreeBtn = view.findViewById(R.id.agreement_btn_agreement);
        Button cancelBtn = view.findViewById(R.id.agreement_btn_cancel);
        WebView web=view.findViewById(R.id.agreement_web);
        web.loadUrl("file:///android_asset/agreement/privacy.html");


        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.putInt("agreement", 1);
                editor.apply();
                // On this path the config step runs only after the user agrees.
                UmengConfig.getInstance().config(getApplicationContext());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        dialog.show();
    }

    @Override
    protected void initTitle() {

        // The toolbar title is the app's own name, read at runtime.
        getToolbar().setMainTitle( AppUtils.getAppName());
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Doctor items map to pages 0 to 4 in the order setupViewPager adds them. Returning
            // true marks the tapped item as selected.
            if (Config.getInstance().clientType() == 1) {
                switch (item.getItemId()) {
                    case R.id.navigation_mission:
                        mViewPager.setCurrentItem(0);
                        return true;
                    case R.id.navigation_science:
                        mViewPager.setCurrentItem(1);
                        return true;
                    case R.id.navigation_message:
                        mViewPager.setCurrentItem(2);
                        // Opening the message tab clears the badge and resets mBadge, so the next
                        // IM event can badge it again.
                        if (mBadge != null) {
                            mBadge.hide(true);
                            mBadge = null;
                        }
                        return true;
                    case R.id.navigation_team:
                        mViewPager.setCurrentItem(3);
                        // Scans the pager's attached child views for the team fragment and asks it
                        // to refresh. Only fragments whose views are currently attached can be
                        // reached this way.
                        for (int i = 0; i < mViewPager.getChildCount(); i++) {
                            View nthChild = mViewPager.getChildAt(i);
                            if (nthChild != null) {
                                Fragment fragment = FragmentManager.findFragment(nthChild);
                                if (fragment instanceof DoctorTeamFragment) {
                                    ((DoctorTeamFragment) fragment).startUpdate();
                                }
                            }
                        }
                        return true;
                    case R.id.navigation_mine:
                        mViewPager.setCurrentItem(4);
                        return true;
                }
            } else if (Config.getInstance().clientType() == 0) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        mViewPager.setCurrentItem(0);
                        return true;
                    case R.id.navigation_message:
                        mViewPager.setCurrentItem(1);
                        if (mBadge != null) {
                            mBadge.hide(true);
                            mBadge = null;
                        }
                        return true;
                }
            }
            // Unhandled items return false, so the bar leaves its selection unchanged.
            return false;
        }
    };

    /**
     * For a department with ECG enabled, shows the i_empty1 placeholder item and the ECG button,
     * and moves the picture button right to a horizontal bias of 0.65. Otherwise it hides both and
     * centres the picture button at 0.5.
     */
    public void showPatientActionBar(){

        if (Config.getInstance().department() != null && Config.getInstance().department().isEcg() == true) {
            mBottomNavigationView.getMenu().findItem(R.id.i_empty1).setVisible(true);

            findViewById(R.id.create_ecg).setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)findViewById(R.id.create_pic).getLayoutParams();
            params.horizontalBias = 0.65f;
            findViewById(R.id.create_pic).setLayoutParams(params);
        } else {
            mBottomNavigationView.getMenu().findItem(R.id.i_empty1).setVisible(false);

            findViewById(R.id.create_ecg).setVisibility(View.GONE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)findViewById(R.id.create_pic).getLayoutParams();
            params.horizontalBias = 0.5f;
            findViewById(R.id.create_pic).setLayoutParams(params);
        }
    }

    /**
     * The order pages are added here must match the indices used by the navigation listener,
     * onPageSelected and the IM badge handler.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabbarFragmentPagerAdapter adapter = new TabbarFragmentPagerAdapter(getSupportFragmentManager());
        if (Config.getInstance().clientType() == 1) {
            adapter.addFragment(new MissionFragment());
            adapter.addFragment(new ScienceFragment());
            adapter.addFragment(new MessageFragment());
            adapter.addFragment(new DoctorTeamFragment());
            adapter.addFragment(new MineFragment());
        } else if (Config.getInstance().clientType() == 0) {
            adapter.addFragment(new HomeFragment());
            adapter.addFragment(new MessageFragment());
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens the mission history screen, then lets the default up handling run.
        Intent intent = new Intent(this, MissionHistoryActivity.class);
        startActivity(intent);
        return super.onSupportNavigateUp();
    }

    /**
     * A new IM message badges the message item once, unless that page is already showing; the
     * badge stays until the tab is opened. badgeIndex counts navigation items, hidden ones too,
     * while tabIndex counts pages, so a patient gets badge 3 but page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMMessageEvent event) {

        if (mBadge == null) {
            // tabIndex is the message page, badgeIndex its bottom navigation item
            int tabIndex = 1;
            int badgeIndex = 2;
            if (Config.getInstance().clientType() == 1) {
                tabIndex = 2;
            } else if (Config.getInstance().clientType() == 0) {
                badgeIndex = 3;
            } else {
                // Client types other than 0 and 1 use the doctor indices: page 2, badge item 2.
                tabIndex = 2;
            }
            if (mViewPager.getCurrentItem() != tabIndex) {
                // Number -1 is passed through to setBadgeNumber.
                mBadge = addBadgeAt(badgeIndex, -1);
            }
        }
    }

    /**
     * Attaches a QBadgeView to the navigation item at the given index, counting hidden items too.
     * The item's layout width is converted from px to dp, and the badge sits at width/2 - 15
     * horizontally and 5 vertically; the true flag means these offsets are dp. For example, a 96
     * dp item gives a horizontal offset of 33.
     */
    private Badge addBadgeAt(int position, int number) {
        // add badge
        BottomNavigationItemView itemView = mBottomNavigationView.getBottomNavigationItemView(position);
        int width = ConvertUtils.px2dp(itemView.getLayoutParams().width);
        return new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(width / 2 - 15, 5,true)
                .bindTarget(itemView);
    }

    /**
     * Lets this screen show above the lock screen, dismiss the keyguard, turn the screen on and
     * keep it on.
     */
    private void pushShowLocked(){
        //实现锁屏弹窗功能
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to this screen's own request code on Android 11 and later. A grant does
        // nothing here, so the user has to tap the ECG button again.
        if(requestCode==2296 && android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            if (!Environment.isExternalStorageManager()) {
                ToastUtils.showShort("权限未开启");
            }
        }
    }

}
