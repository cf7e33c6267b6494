/*
 * Banner page holder for ConvenientBanner. initView looks up the Fresco image view in the page
 * layout, and updateUI treats each banner item string as a URI and loads it into that view.
 */
package com.welranex.health.Helper;

import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.R;

public class NetworkImageHolderViewHelper extends Holder<String> {
    private static final String TAG = "NetworkImageHolderViewHelper";
    private SimpleDraweeView mBannerImageView;

    public NetworkImageHolderViewHelper(View itemView) {
        super(itemView);

    }

    @Override
    protected void initView(View itemView) {
        mBannerImageView = (SimpleDraweeView) itemView.findViewById(R.id.banner_imageview);
    }

    @Override
    public void updateUI(String data) {

        // Relies on initView having already set mBannerImageView.
        Uri uri = Uri.parse(data);

        this.mBannerImageView.setImageURI(uri);
    }
}
