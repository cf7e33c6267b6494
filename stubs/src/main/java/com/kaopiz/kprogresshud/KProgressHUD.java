// Stand-in for the unserved library com.kaopiz:kprogresshud (KProgressHUD): a progress dialog, a
// spinning ProgressBar with its details label, built in code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final TextView mDetailsLabel;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private int mAnimationSpeed = 1;

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        mDetailsLabel = new TextView(context);
        mDetailsLabel.setTextColor(Color.WHITE);
        mDetailsLabel.setGravity(Gravity.CENTER);
        mDetailsLabel.setPadding(0, pad / 2, 0, 0);
        mDetailsLabel.setVisibility(TextView.GONE);
        box.addView(mDetailsLabel);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style is only stored and the HUD always shows the platform spinner; the library's enum
     * also has determinate pie, annular and bar styles, which this stub lacks.
     */
    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel.setText(detailsLabel);
        mDetailsLabel.setVisibility(detailsLabel == null ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    /** Back key dismisses the HUD when cancellable. */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mDialog.setCancelable(isCancellable);
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /** Spinner speed factor; the platform spinner has a fixed speed, so it is only kept. */
    public KProgressHUD setAnimationSpeed(int scale) {
        mAnimationSpeed = scale;
        return this;
    }

    /** Dim of the screen behind the HUD, 0 (none) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
