/*
 * Shows each PostMedia link of a post as an image row in a RecyclerView and hides one
 * caller-supplied ProgressBar when a load finishes. The image is loaded into the row's ImageView
 * through the request manager that Nirmana returns. Tapping a row hands the whole media list and
 * the tapped index to a listener. The constructor used decides which listener that is: the
 * post-list one or the post-detail one.
 */
package com.peldavik.qisme.timeline.ui.postlist.adapterMultipleImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailListener;
import com.peldavik.qisme.timeline.ui.postlist.PostListAdapter;
import com.peldavik.qisme.timeline_lib.R;

import java.util.List;

public class MultipleImageAdapter extends RecyclerView.Adapter<MultipleImageAdapter.ItemViewHolder> {
    private Context context;
    /**
     * A single ProgressBar shared by every row, not one per item, so the first load to finish
     * hides it whether that load succeeded or failed.
     */
    private ProgressBar progress;

    private PostListAdapter.PostListListener listener;
    private PostDetailListener detailListener;


    /**
     * Kept as the caller's list reference, and getItemCount reads its size on each call, so the
     * caller must notify the adapter after changing the list.
     */
    private List<PostMedia> dataList;
    private int position;

    /**
     * Post-list variant. Only listener is set and detailListener stays null, so the click handlers
     * have to null-check both.
     */
    public MultipleImageAdapter(Context context, List<PostMedia> dataList, ProgressBar progress, PostListAdapter.PostListListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.progress = progress;
        this.listener = listener;

    }

    /**
     * Post-detail variant. Only detailListener is set and listener stays null.
     */
    public MultipleImageAdapter(Context context, List<PostMedia> dataList, ProgressBar progress, PostDetailListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.progress = progress;
        this.detailListener = listener;
    }

    @Override
    public MultipleImageAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_post_images, parent, false);
        return new MultipleImageAdapter.ItemViewHolder(view);

    }

    @Override

    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Default options turn off animation, cache both the source and the resized image on disk
        // (ALL), and fit the image inside the view.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
                .load(dataList.get(position).getLink())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets the request go on with its normal handling, so the
                        // error or the image is still set on the target; the listener only hides
                        // the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivItem);
        // The listener is set again on every bind and captures that bind's position, so a recycled
        // row reports the media index it now shows.
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks run, but each constructor sets only one listener, so only one
                // callback fires per tap.
                if (listener != null){
                    listener.onClickImage(dataList, position);
                }
                if (detailListener != null){
                    detailListener.onDetailImageClick(dataList, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter; it caches the clickable
     * container and the image view of content_post_images.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llParent;
        ImageView ivItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivMultipleImagesPost);
            llParent = itemView.findViewById(R.id.llParent);
        }
    }

    View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClickImage(dataList, position);
            }
            if (detailListener != null) {
                detailListener.onDetailImageClick(dataList, position);
            }
        }
    };
}
