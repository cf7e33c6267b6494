// Stand-in for the vendor ECG library's TitleContentYesNoDialog (com.symetia.ecg.axd.lib, not served
// by any registry): a title / content / two-button dialog built in code. Obfuscated names: a(title),
// b(content), c(button colour), a(text, yes listener), a(text, no listener).
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleContentYesNoDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button yesButton;
    private final Button noButton;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public TitleContentYesNoDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        root.addView(titleView);
        contentView = new TextView(context);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        yesButton = new Button(context);
        noButton = new Button(context);
        buttons.addView(yesButton);
        buttons.addView(noButton);
        root.addView(buttons);
        setContentView(root);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                }
            }
        });
    }

    public void a(String title) {
        titleView.setText(title);
    }

    public void b(String content) {
        contentView.setText(content);
    }

    public void c(String colorHex) {
        yesButton.setTextColor(Color.parseColor(colorHex));
        noButton.setTextColor(Color.parseColor(colorHex));
    }

    public void a(String text, onYesOnclickListener listener) {
        yesButton.setText(text);
        yesListener = listener;
    }

    public void a(String text, onNoOnclickListener listener) {
        noButton.setText(text);
        noListener = listener;
    }
}
