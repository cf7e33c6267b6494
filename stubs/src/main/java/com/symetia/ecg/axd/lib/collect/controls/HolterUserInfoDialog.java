// Stand-in for the vendor ECG library's HolterUserInfoDialog (com.symetia.ecg.axd.lib, not served by
// any registry): asks name, gender and age before a 24-hour recording, built in code. Obfuscated
// names: a(LeftTvEvent) for cancel, a(RightTvEvent) for confirm.
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HolterUserInfoDialog extends Dialog {

    public interface LeftTvEvent {
        void leftTvEvent();
    }

    public interface RightTvEvent {
        void rightTvEvent(String name, String gender, String age);
    }

    private LeftTvEvent leftEvent;
    private RightTvEvent rightEvent;

    public HolterUserInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        final EditText name = new EditText(context);
        name.setHint("姓名");
        final EditText gender = new EditText(context);
        gender.setHint("性别");
        final EditText age = new EditText(context);
        age.setHint("年龄");
        root.addView(name);
        root.addView(gender);
        root.addView(age);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        root.addView(cancel);
        root.addView(confirm);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftEvent != null) {
                    leftEvent.leftTvEvent();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightEvent != null) {
                    rightEvent.rightTvEvent(name.getText().toString(), gender.getText().toString(),
                            age.getText().toString());
                }
            }
        });
    }

    public void a(LeftTvEvent event) {
        leftEvent = event;
    }

    public void a(RightTvEvent event) {
        rightEvent = event;
    }
}
