// Stand-in for the vendor ECG library's LoadingDialog (com.symetia.ecg.axd.lib, not served by any
// registry): a spinner shown while the 24-hour command is sent.
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
