// Stand-in for the unserved library com.stfalcon:frescoimageviewer (ImageViewer): a full-screen dialog
// with a ViewPager of Fresco SimpleDraweeViews, one page per image URL, opened at the start position.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer {
    private final Dialog mDialog;

    private ImageViewer(Builder<?> builder) {
        final Context context = builder.context;
        final List<String> urls = new ArrayList<>();
        for (Object image : builder.images) {
            urls.add(String.valueOf(image));
        }
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A plain drawee, so pages here can't be pinch-zoomed or swiped away to close as
                // they can in the library's viewer.
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(Uri.parse(urls.get(position)));
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(pager);
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        /** Opens the viewer; the back key closes it. */
        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.show();
            return viewer;
        }
    }
}
