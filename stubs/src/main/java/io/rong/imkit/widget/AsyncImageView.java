// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** An avatar view: a grey disc until the picture is there; http(s) pictures load in the background. */
public class AsyncImageView extends ImageView {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    private final Path clip = new Path();
    private boolean circle;
    private Uri avatar;

    public AsyncImageView(Context context) {
        super(context);
    }

    /**
     * XML attributes pass only to ImageView here, so a shape or default picture set in the layout
     * has no effect; Rong's view reads its own attributes such as RCShape and RCDefDrawable, while
     * this stub rounds the picture only through setCircle and always uses its grey disc as the
     * placeholder.
     */
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setAvatar(final Uri uri) {
        avatar = uri;
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFDDDDDD);
        setImageDrawable(placeholder);
        if (uri == null) return;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Bitmap cached = CACHE.get(uri.toString());
            if (cached != null) {
                setImageBitmap(cached);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(uri);
                }
            }, "AsyncImageView").start();
        } else {
            setImageURI(uri);
            if (getDrawable() == null) setImageDrawable(placeholder);
        }
    }

    private void load(final Uri uri) {
        final Bitmap bitmap;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return;
        }
        if (bitmap == null) return;
        CACHE.put(uri.toString(), bitmap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uri.equals(avatar)) setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
