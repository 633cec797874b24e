/*
 * Shows one picked image file in a list row by loading it through a shared image loader into the
 * row's image view. The loader is center-cropped and unanimated, with both caches off.
 */
package com.peldavik.qisme.timeline.ui.postadd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.ui.base.BaseViewHolder;
import com.peldavik.qisme.timeline_lib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostAddViewHolder  extends BaseViewHolder<File> {

    private ImageView ivPostMultipleImage;
    private File imageFile;
    private List<File> mImage = new ArrayList<>();

    public PostAddViewHolder(Context context, View itemView, List<File> postMultipleImages) {
        super(itemView);
        mImage = postMultipleImages;
        ivPostMultipleImage = itemView.findViewById(R.id.ivPostMultipleImage);
    }

    @Override
    public void bind(File file) {
        // With disk and memory caching both off, each bind decodes the file again, so an edited or
        // replaced file at the same path is not shown stale. These options become the defaults of
        // the returned request manager, not just of this load.
        Nirmana.getInstance().get().setDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .centerCrop())
                .load(file)
                .into(ivPostMultipleImage);
    }

}
