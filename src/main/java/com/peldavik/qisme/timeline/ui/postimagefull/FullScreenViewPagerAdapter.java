/*
 * Supplies full-screen image pages to a ViewPager from a list of post media. For each position the
 * pager asks for, instantiateItem inflates a page layout, looks up its image view, starts loading
 * that item's link into it, adds the page to the container and returns the page view itself as the
 * key. isViewFromObject and destroyItem both rely on that key being the view, comparing it by
 * identity and removing it from the container.
 */
package com.peldavik.qisme.timeline.ui.postimagefull;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.util.TouchImageView;
import com.peldavik.qisme.timeline_lib.R;

import java.util.List;

public class FullScreenViewPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<PostMedia> listImages;
    /**
     * Overwritten on every instantiateItem call, so these hold the views of the most recently
     * created page, not necessarily the page on screen.
     */
    private TouchImageView ivItem;
    private ProgressBar progressBar;

    public FullScreenViewPagerAdapter(Context context, List<PostMedia> listImages) {
        this.context = context;
        this.listImages = listImages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.content_image_full_screen, container, false);
        initView(view);
        showImage(position, ivItem);
        container.addView(view);
        return view;
    }

    private void initView(View view) {
        ivItem = view.findViewById(R.id.ivFullImage);
        progressBar = view.findViewById(R.id.progress);
    }

    private void showImage(int position, TouchImageView ivItem) {
        // Decodes the link as a bitmap, keeps it in the disk cache and scales it with fitCenter so
        // the whole image fits inside the view without cropping.
        Nirmana.getInstance().get().setDefaultRequestOptions(new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter())
                .asBitmap()
                .load(listImages.get(position).getLink())
                .into(ivItem);
    }

    @Override
    public int getCount() {
        return listImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
