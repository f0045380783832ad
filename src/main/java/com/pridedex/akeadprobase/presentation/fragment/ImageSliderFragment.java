/*
 * Shows one image in a slider, either from a local drawable resource or downloaded from a URL,
 * optionally with a placeholder shown while the download runs. This fragment is the
 * ImageDownloader's listener: on success it keeps the bitmap and fades it in, and on failure it
 * fades in a gray box icon instead. A tap hands the kept bitmap to the Listener given at creation.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.ImageDownloader;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.util.Method;

public class ImageSliderFragment extends BaseFragment implements ImageDownloader.Listener {

    ImageView imageView;
    private int imageResource;

    Listener listener = null;
    private String imageUrl;
    private int tempImageResource;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    /**
     * Set only by a successful download, so it stays null for the resource case and until the
     * download completes.
     */
    Bitmap imageBitmap;

    public static ImageSliderFragment newInstance(BaseActivity activity, int imageResource) {
        ImageSliderFragment newFragment = new ImageSliderFragment();
        newFragment.activity = activity;
        newFragment.imageResource = imageResource;
        return newFragment;
    }

    public static ImageSliderFragment newInstance(BaseActivity activity, String imageUrl, int tempImageResource, Listener listener) {
        ImageSliderFragment newFragment = new ImageSliderFragment();
        newFragment.activity = activity;
        newFragment.imageUrl = imageUrl;
        newFragment.listener = listener;
        newFragment.tempImageResource = tempImageResource;
        return newFragment;
    }

    /**
     * Same as the factory above, with no placeholder: a temp resource of 0 makes the image
     * invisible until the download result arrives.
     */
    public static ImageSliderFragment newInstance(BaseActivity activity, String imageUrl, Listener listener) {
        return newInstance(activity, imageUrl, 0, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);

        this.imageView = (ImageView) view.findViewById(R.id.imageView);

        // A positive resource id wins, and no download starts; otherwise a non-null URL triggers
        // the download, and with neither, the view keeps its layout image.
        if (imageResource > 0) {
            this.imageView.setImageResource(imageResource);
        } else if (imageUrl != null) {
            // With no placeholder, the view is hidden, and it reappears only through the
            // Method.fadeIn call in either download callback.
            if (tempImageResource > 0)
                this.imageView.setImageResource(tempImageResource);
            else
                this.imageView.setVisibility(View.INVISIBLE);
            new ImageDownloader(this, imageUrl).execute();
        }

        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives whatever bitmap has been downloaded so far, which can be
                // null.
                ImageSliderFragment.this.listener.onImageViewClick(imageBitmap);
            }
        });

        return view;
    }

    public interface Listener {
        void onImageViewClick(Bitmap bitmap);
    }

    @Override
    public void didImageDownloaded(ImageDownloader imageDownloader, Bitmap bitmap) {
        imageBitmap = bitmap;
        this.imageView.setImageBitmap(bitmap);
        Method.fadeIn(this.imageView, 200);
    }

    @Override
    public void didImageDownloadFailed(ImageDownloader imageDownloader, Error error) {
        // SRC_IN paints the icon's shape in light gray; this filter stays on the view afterwards.
        this.imageView.setImageResource(R.mipmap.box_opened_vector);
        this.imageView.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
        Method.fadeIn(this.imageView, 200);
    }
}
