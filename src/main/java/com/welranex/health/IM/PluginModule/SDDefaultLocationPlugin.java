/*
 * Subclasses the Rong IM kit location plugin only to supply its own icon from app resources in
 * obtainDrawable; every other behavior comes from the parent class.
 */
package com.welranex.health.IM.PluginModule;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.welranex.health.R;

import io.rong.imkit.plugin.DefaultLocationPlugin;

/**
 * <p/>
 * 融云地理位置Plugin，后续如果改UI更改此处
 */
public class SDDefaultLocationPlugin extends DefaultLocationPlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.im_localtion_btn);
    }
}
