// Stand-in for the unserved Umeng Meizu push channel (com.umeng.umsdk:meizu-umengaccs):
// org.android.agoo.mezu.MeizuPushReceiver, the BroadcastReceiver that the app's
// MfrMzMessageReceiver extends. The Meizu push service is a host outside this project, so this
// entry point does no work of its own: whatever a broadcast does is what the app's override does.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Extends BroadcastReceiver directly; the Umeng class builds on the Meizu push SDK's receiver.
 */
public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
