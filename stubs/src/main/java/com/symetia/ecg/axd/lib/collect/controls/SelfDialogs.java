// Stand-in for the vendor ECG library's SelfDialogs (com.symetia.ecg.axd.lib, not served by any
// registry): the screen's title / message / one-or-two-button dialog, built in code. The screen calls
// both the obfuscated names (a(...)) and the readable ones; each a(...) forwards to its readable twin.
// Its content holds the views wr_selectUserBasicInfo and wr_selectedUserInfoText that the screen
// looks up.
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;

public class SelfDialogs extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView titleView;
    private final LinearLayout userInfoGroup;
    private final TextView userInfoText;
    private final TextView subTitleView;
    private final TextView messageView;
    private final Button yesButton;
    private final Button noButton;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public SelfDialogs(Context context, boolean twoButtons, String colorHex) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        userInfoGroup = new LinearLayout(context);
        userInfoGroup.setId(R.id.wr_selectUserBasicInfo);
        userInfoGroup.setVisibility(View.GONE);
        userInfoText = new TextView(context);
        userInfoText.setId(R.id.wr_selectedUserInfoText);
        userInfoGroup.addView(userInfoText);
        root.addView(userInfoGroup);

        subTitleView = new TextView(context);
        subTitleView.setVisibility(View.GONE);
        root.addView(subTitleView);

        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        noButton = new Button(context);
        noButton.setText("取消");
        noButton.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        yesButton = new Button(context);
        yesButton.setText("确定");
        if (colorHex != null) {
            yesButton.setTextColor(Color.parseColor(colorHex));
        }
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(noButton, half);
        buttons.addView(yesButton, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void a(String title) {
        setTitleText(title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** The user-info line, a second line and the message, each shown only when its flag is true. */
    public void a(boolean showUserInfo, String userInfo, boolean showSubTitle, String subTitle,
                  boolean showMessage, String message) {
        setMessages(showUserInfo, userInfo, showSubTitle, subTitle, showMessage, message);
    }

    public void setMessages(boolean showUserInfo, String userInfo, boolean showSubTitle, String subTitle,
                            boolean showMessage, String message) {
        userInfoGroup.setVisibility(showUserInfo ? View.VISIBLE : View.GONE);
        userInfoText.setText(userInfo);
        subTitleView.setVisibility(showSubTitle ? View.VISIBLE : View.GONE);
        subTitleView.setText(subTitle);
        messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        messageView.setText(message);
    }

    public void setContentTexts(boolean showUserInfo, String userInfo, boolean showSubTitle, String subTitle,
                                boolean showMessage, String message) {
        setMessages(showUserInfo, userInfo, showSubTitle, subTitle, showMessage, message);
    }

    public void a(int style) {
        setButtonStyle(style);
    }

    /** The vendor's button arrangement; this stand-in has one arrangement only. */
    public void setButtonStyle(int style) {
    }

    public void a(String text, onYesOnclickListener listener) {
        setYesOnclickListener(text, listener);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        if (text != null) {
            yesButton.setText(text);
        }
        yesListener = listener;
    }

    public void a(String text, onNoOnclickListener listener) {
        setNoOnclickListener(text, listener);
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        if (text != null) {
            noButton.setText(text);
        }
        noListener = listener;
    }
}
