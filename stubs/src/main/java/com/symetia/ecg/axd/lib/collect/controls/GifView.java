// Stand-in for the vendor ECG library's GifView (com.symetia.ecg.axd.lib, not served by any
// registry): a view that plays a GIF from res/raw. This stand-in keeps the resource id and draws
// nothing (the app ships placeholder GIFs).
package com.symetia.ecg.axd.lib.collect.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private int movieResourceId;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int rawId) {
        movieResourceId = rawId;
        invalidate();
    }
}
