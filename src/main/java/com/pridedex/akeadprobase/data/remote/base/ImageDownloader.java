/*
 * Fetches one image from a URL as a Bitmap through the application's shared Volley queue and
 * reports the result to a Listener. The caller constructs it with a listener and a URL, then calls
 * execute. Each callback receives this downloader, so one listener can tell several downloads
 * apart.
 */
package com.pridedex.akeadprobase.data.remote.base;

import android.graphics.Bitmap;
import android.util.Log;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.util.Enum.ErrorType;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class ImageDownloader {
    //region PROPERTIES
    private String url;
    private Listener listener;
    private RequestQueue requestQueue;

    /**
     * A five-second timeout with no retries, so a slow image fails after a single 5000 ms attempt.
     */
    private final int timeout = 5000;
    private final int retryCount = 0;
    //endregion

    //region MEMBERS
    public ImageDownloader(Listener listener, String url) {
        this.listener = listener;
        this.url = url;

        requestQueue = ProApplication.instance.getRequestQueue();
    }

    public void execute() {
        // A maximum width and height of 0 keep the decoded bitmap at full size rather than scaling
        // it down. Unlike Dao requests, images may be served from Volley's cache.
        ImageRequest request = new com.android.volley.toolbox.ImageRequest(url,
                new com.android.volley.Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (listener != null) {
                            listener.didImageDownloaded(ImageDownloader.this, bitmap);
                        }
                    }
                }, 0, 0, null, null,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every cause is reduced to the same ImageDownload error; only this log
                        // keeps the VolleyError detail.
                        Log.e("ImageDownloadError", error.toString());

                        if (listener != null) {
                            listener.didImageDownloadFailed(ImageDownloader.this, ErrorType.ImageDownload.getError());
                        }
                    }
                });

        //<editor-fold desc="Options">
        request.setShouldCache(true);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                retryCount,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //</editor-fold>

        requestQueue.add(request);
    }
    //endregion

    //region HELPER CLASSES
    public interface Listener {
        void didImageDownloaded(ImageDownloader imageDownloader, Bitmap result);

        void didImageDownloadFailed(ImageDownloader imageDownloader, Error error);
    }
    //endregion
}
