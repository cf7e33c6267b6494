/*
 * Subclasses the Rong IM kit image plugin only to return an app resource as its icon from
 * obtainDrawable; all other behavior is inherited unchanged.
 */
package com.welranex.health.IM.PluginModule;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.welranex.health.R;

import io.rong.imkit.plugin.ImagePlugin;

/**
 * <p/>
 * 融云图片选取Plugin，后续如果改UI更改此处
 */
public class SDImagePlugin extends ImagePlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.im_image_btn);
    }
}
