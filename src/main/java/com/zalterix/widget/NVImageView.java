/*
 * Shows a bitmap fetched from an http(s) URL. A CACHE hit is shown at once. Otherwise the empty
 * state shows while a daemon thread opens and decodes the URL and posts the result back. The
 * posted step caches the bitmap but shows it only if url still names that request. LOADING counts
 * loads in flight, and onDraw can add a centred triangle.
 */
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
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** Shows the image of an http(s) URL, loaded off the main thread; a play mark unless hidePlayButton. */
public class NVImageView extends ImageView {
    /**
     * Shared by all instances. LruCache's default entry size is 1, so it holds at most 64 bitmaps
     * and evicts the least recently used.
     */
    static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
    public static final AtomicInteger LOADING = new AtomicInteger();

    public boolean hidePlayButton = true;
    String url;

    public NVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        this.url = url;
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        showEmpty();
        // A null or non-http URL ends in the empty state with no load.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    Utils.post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream returns null for data it cannot decode; then nothing is
                            // cached and the empty state stays.
                            if (bitmap != null) {
                                CACHE.put(url, bitmap);
                                // A later setImageUrl call replaces url, so only the newest
                                // request reaches the screen, though every decoded bitmap is
                                // cached.
                                if (url.equals(NVImageView.this.url)) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("NVImageView", "fail to load " + url + ": " + e);
                } finally {
                    // Runs even on failure, so LOADING returns to zero; the posted runnable may
                    // still be waiting to run at that point.
                    LOADING.decrementAndGet();
                }
            }
        });
        loader.setDaemon(true);
        LOADING.incrementAndGet();
        loader.start();
    }

    void showEmpty() {
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hidePlayButton) {
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            // A right-pointing triangle centred in the view: for 300x200, x=150, y=100 and r=33.3,
            // giving the points (133.3,66.7), (183.3,100) and (133.3,133.3).
            float r = Math.min(x, y) / 3;
            Path p = new Path();
            p.moveTo(x - r / 2, y - r);
            p.lineTo(x + r, y);
            p.lineTo(x - r / 2, y + r);
            Paint paint = new Paint();
            paint.setColor(0xE6FFFFFF);
            canvas.drawPath(p, paint);
        }
    }
}
