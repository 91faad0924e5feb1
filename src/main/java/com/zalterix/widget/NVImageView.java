package com.zalterix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalterix.util.Log;
import com.zalterix.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ImageView that shows an http(s) image by its URL, loaded off the main thread, and a play mark
 * over it when showPlayButton is set and hidePlayButton is not.
 */
public class NVImageView extends ImageView {
    static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
    static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NVImageView");
            t.setDaemon(true);
            return t;
        }
    });

    public boolean showPlayButton;
    public boolean hidePlayButton;
    String url;
    final Paint playPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Path playPath = new Path();

    public NVImageView(Context context) {
        this(context, null);
    }

    public NVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.playPaint.setColor(0xE6FFFFFF);
    }

    /** Shows the image at url; null (or a URL still loading) shows the empty state. */
    public void setImageUrl(String url) {
        this.url = url;
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            this.setImageBitmap(cached);
            return;
        }
        this.showEmpty();
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.load(url);
        }
    }

    /** What shows while there is no image. */
    protected void showEmpty() {
        this.setImageDrawable(null);
    }

    void load(final String url) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.w("NVImageView", "fail to load " + url + ": " + e);
                }
                final Bitmap result = bitmap;
                Utils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            CACHE.put(url, result);
                            // the view may have been given another URL meanwhile
                            if (url.equals(NVImageView.this.url)) {
                                NVImageView.this.setImageBitmap(result);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showPlayButton && !this.hidePlayButton) {
            // a triangle pointing right, in the middle
            float cx = this.getWidth() / 2f;
            float cy = this.getHeight() / 2f;
            float r = Math.min(this.getWidth(), this.getHeight()) / 6f;
            this.playPath.reset();
            this.playPath.moveTo(cx - r * 0.6f, cy - r);
            this.playPath.lineTo(cx + r, cy);
            this.playPath.lineTo(cx - r * 0.6f, cy + r);
            this.playPath.close();
            canvas.drawPath(this.playPath, this.playPaint);
        }
    }
}
