/*
 * Extends the IMKit message list adapter so both sender avatars in each message row are drawn as
 * circles.
 */
package com.welranex.health.Adapter;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class SDMessageListAdapter extends MessageListAdapter {
    public SDMessageListAdapter(Context context) {
        super(context);
    }
    public void add(UIMessage data, int location) {
        super.add(data, location);
    }
    /**
     * super.bindView runs first; the holder is then read from the row's tag, where the library
     * adapter keeps its ViewHolder.
     */
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
        ViewHolder holder=(ViewHolder) v.getTag();
        holder.leftIconView.setCircle(true);
        holder.rightIconView.setCircle(true);
    }
}
