/*
 * Push receiver whose empty onReceive skips the superclass handling, so delivered broadcasts are
 * ignored.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
