// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

/** A button of the conversation input bar. */
public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** A tap on the button; currentFragment is the ConversationFragment. */
    void onClick(Fragment currentFragment);

    /** Every result the conversation fragment gets; a plugin takes its own request code. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
