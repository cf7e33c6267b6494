/*
 * Extends the call kit's video plugin so its entry in the chat's plugin panel shows the app's own
 * video-button image.
 */
package com.welranex.health.IM.PluginModule;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.welranex.health.R;

import io.rong.callkit.VideoPlugin;

public class SDVideoPlugin extends VideoPlugin {

    /**
     * 此方法用于在弹出框中显示开启应用图标
     * 已覆写插件自带图标
     * 开发者可以根据自己需要自定义图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        // The icon is loaded from the app's mipmap resources through the given context, not from
        // the parent plugin.
        return ContextCompat.getDrawable(context, R.mipmap.im_video_btn);
    }
}
