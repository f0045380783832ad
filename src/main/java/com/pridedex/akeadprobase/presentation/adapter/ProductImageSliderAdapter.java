/*
 * Supplies one ImageSliderFragment per product image to a view pager. Each page is built from the
 * image's full large-thumbnail URL, the activity and the shared listener.
 * FragmentStatePagerAdapter asks getItem for a page when it needs one, and getCount limits
 * positions to the image count.
 */
package com.pridedex.akeadprobase.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pridedex.akeadprobase.model.trade.ProductImage;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.presentation.fragment.ImageSliderFragment;

import java.util.List;

public class ProductImageSliderAdapter extends FragmentStatePagerAdapter {

    private List<ProductImage> productImages;
    private BaseActivity activity;
    ImageSliderFragment.Listener listener;

    public ProductImageSliderAdapter(BaseActivity activity, FragmentManager fm, List<ProductImage> productImages, ImageSliderFragment.Listener listener) {
        super(fm);

        this.listener = listener;
        this.activity = activity;
        this.productImages = productImages;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the position is kept below getCount, so
        // get(position) stays within the list.
        return ImageSliderFragment.newInstance(activity, productImages.get(position).getFullLargeThumbnailDisplayUrl(), listener);
    }

    @Override
    public int getCount() {
        return productImages.size();
    }
}
