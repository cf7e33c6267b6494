/*
 * Shows news articles in a BaseQuickAdapter using the article_item layout and a holder that caches
 * the thumbnail, title and publish-time views. convert loads the image URI into the Fresco view,
 * sets the title and shows only the first part of the creation time.
 */
package com.welranex.health.Adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Helper.AutoSplitTextView;
import com.welranex.health.Model.News;
import com.welranex.health.R;

import java.util.List;

public class HomeRecyclerViewAdapter extends BaseQuickAdapter<News, HomeRecyclerViewAdapter.NewsViewHolder> {
    public HomeRecyclerViewAdapter(List<News> data) {
        super(R.layout.article_item, data);
    }

    @Override
    protected void convert(NewsViewHolder helper, News item) {
        Uri uri = Uri.parse(item.getImage());
        helper.thumbImageView.setImageURI(uri);
        helper.titleTextView.setText(item.getTitle());
        // Splitting on a space keeps the first token: "A B" shows "A", and a value with no space
        // shows whole.
        String[] created_time = item.getCreated_time().split(" ");
        helper.publishTimeTextView.setText(created_time[0]);
    }

    class NewsViewHolder extends BaseViewHolder{
        SimpleDraweeView thumbImageView;
        AutoSplitTextView titleTextView;
        TextView publishTimeTextView;
        public NewsViewHolder(View view) {
            super(view);
            thumbImageView = view.findViewById(R.id.article_thumb_imageview);
            titleTextView = view.findViewById(R.id.article_title_textview);
            titleTextView.autoSplitText();
            publishTimeTextView=view.findViewById(R.id.article_publishtime_textview);
        }
    }

}
