// Stand-in for the vendor ECG library's CommonDialog (com.symetia.ecg.axd.lib, not served by any
// registry): the "connection failed" dialog of the collecting screen, built in code, with a retry
// button (yes), a cancel button (no) and a help button (reset-upload). The four listeners are set
// through the obfuscated overloads a(...). The ten display flags and the mode string are kept as
// given; this stand-in shows title, content and those three buttons.
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onSaveLocalOnclickListener {
        void onSaveLocalClick();
    }

    public interface onResetUploudOnclickListener {
        void onResetUploudClick();
    }

    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;
    private onSaveLocalOnclickListener saveLocalListener;
    private onResetUploudOnclickListener resetUploadListener;

    public CommonDialog(Context context, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5,
                        boolean f6, boolean f7, boolean f8, boolean f9, boolean f10,
                        String title, String content, String mode, String noText, String helpText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText(title);
        root.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        root.addView(contentView);
        Button retry = new Button(context);
        retry.setText("重试");
        root.addView(retry);
        Button no = new Button(context);
        no.setText(noText);
        root.addView(no);
        Button help = new Button(context);
        help.setText(helpText);
        root.addView(help);
        setContentView(root);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetUploadListener != null) {
                    resetUploadListener.onResetUploudClick();
                }
            }
        });
    }

    public void a(onYesOnclickListener listener) {
        yesListener = listener;
    }

    public void a(onNoOnclickListener listener) {
        noListener = listener;
    }

    /** Kept for the vendor's "save locally" button, which this stand-in does not show. */
    public void a(onSaveLocalOnclickListener listener) {
        saveLocalListener = listener;
    }

    public void a(onResetUploudOnclickListener listener) {
        resetUploadListener = listener;
    }
}
