// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Only checked by the app's send listener. */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RichContentMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        // Empty bytes, where the SDK's encodes title, content and image url as JSON.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(content);
    }
}
