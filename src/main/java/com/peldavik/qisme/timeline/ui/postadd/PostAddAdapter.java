/*
 * Turns a list of image files into picture rows: each row is inflated from
 * content_post_multiple_image and wrapped in a PostAddViewHolder, which is given the context and
 * the adapter's whole mData list.
 */
package com.peldavik.qisme.timeline.ui.postadd;

import android.content.Context;
import android.view.View;

import com.peldavik.qisme.timeline.ui.base.BaseRecyclerViewAdapter;
import com.peldavik.qisme.timeline_lib.R;

import java.io.File;

public class PostAddAdapter extends BaseRecyclerViewAdapter<File, PostAddViewHolder> {
    public PostAddAdapter(Context context) {
        super(context);
    }

    @Override
    protected PostAddViewHolder initViewHolder(View view, int viewType) {
        return new PostAddViewHolder(mContext,view, mData);
    }

    @Override
    protected int setItemView(int viewType) {
        return R.layout.content_post_multiple_image;
    }

}
