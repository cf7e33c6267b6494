// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Only checked by the app's send listener; nothing here records voice. */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    @Override
    public byte[] encode() {
        // Empty bytes, where the SDK's encodes the audio and its duration.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(uri, 0);
    }
}
