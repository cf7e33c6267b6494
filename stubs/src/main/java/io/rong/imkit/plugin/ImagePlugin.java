// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Picks an image (ACTION_GET_CONTENT image/*) and sends it as an ImageMessage in the open conversation. */
public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_IMAGE = 0x150;
    private ConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment) {
        if (currentFragment instanceof ConversationFragment) {
            fragment = (ConversationFragment) currentFragment;
        }
        // The SDK's plugin opens its own picture selector instead of the system picker.
        currentFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || fragment == null) {
            return;
        }
        Uri uri = data.getData();
        ImageMessage image = ImageMessage.obtain(uri, uri);
        // Nothing is uploaded: the local URI serves as remote URI, unlike the SDK.
        image.setRemoteUri(uri);
        RongIM.getInstance().sendMessage(
                Message.obtain(fragment.getTargetId(), fragment.getConversationType(), image), null, null, null);
    }
}
