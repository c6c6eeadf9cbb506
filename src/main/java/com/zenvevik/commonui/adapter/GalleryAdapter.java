/*
 * Binds a list of VideoRecord entries to RecyclerView rows, reading each file's duration and a
 * frame with MediaMetadataRetriever at bind time. A single MultiSelector is shared by the adapter
 * and every VideoViewHolder. The holders change its selection on clicks, map its selected
 * positions back into the videos list, and pass the resulting records to the OnSelectionListener.
 * Outside selection mode, a tap puts the record's path, id, uri and a cut flag into a Bundle and
 * routes to the preview screen. setVideos swaps the list and redraws every row.
 */
package com.zenvevik.commonui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.DisplayUtils;
import unnamed.FileUriUtil;
import unnamed.Logger;
import unnamed.Router;
import unnamed.VideoRecord;

/**
 * Shows the video records as a list with a thumbnail and duration. A long click, or any click
 * while selector.isSelectable(), reports the selected records to the listener. Otherwise a click
 * opens the preview route for that record.
 */
public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnSelectionListener listener;

    /**
     * Each holder registers with this one selector through the SwappingHolder constructor, so
     * selection mode and selected positions cover the whole list rather than one row.
     */
    private MultiSelector selector = new MultiSelector();

    /**
     * A long press calls onEditModeChanged, then onSelectModeChanged, then onItemsSelected. A
     * plain tap in selection mode calls only onItemsSelected.
     */
    public interface OnSelectionListener {

        void onSelectModeChanged(boolean mode);

        void onEditModeChanged(boolean mode);

        void onItemsSelected(ArrayList<VideoRecord> items);
    }

    /**
     * The class is not static, so every holder reads the adapter's videos, selector and listener
     * directly.
     */
    class VideoViewHolder extends SwappingHolder implements View.OnClickListener,
            View.OnLongClickListener {

        ImageView iv_images;
        View checkBox;
        TextView durationTV;
        RelativeLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView, selector);
            iv_images = itemView.findViewById(R.id.image);
            durationTV = itemView.findViewById(R.id.tv_time);
            container = itemView.findViewById(R.id.rootLayout);
            checkBox = itemView.findViewById(R.id.check);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * super is not called here, so SwappingHolder's own activation handling is skipped and
         * only the check view shows the selected state.
         */
        @Override
        public void setActivated(boolean isActivated) {
            checkBox.setActivated(isActivated);
        }

        @Override
        public void setSelectable(boolean selected) {
            // isSelectable() is read before super.setSelectable(selected) runs, so this compares
            // against the state from before this call. Calling super first would stop the
            // animation from ever playing.
            boolean animate = selected != isSelectable();
            if (animate) {
                if (selected) {
                    // On entering selection mode, the check view gets its drawable and scales from
                    // 0.4 to 1 on both axes together over 100 ms.
                    checkBox.setBackgroundResource(R.drawable.selector_cb_gallery);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(checkBox, View.SCALE_X, 0.4f, 1f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(checkBox, View.SCALE_Y, 0.4f, 1f);
                    animatorX.setDuration(100);
                    animatorY.setDuration(100);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorX).with(animatorY);
                    animatorSet.start();
                } else {
                    // Resource id 0 clears the check background when the row leaves selection
                    // mode.
                    checkBox.setBackgroundResource(0);
                }
            }
            super.setSelectable(selected);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press switches selection mode on if needed and then marks this row selected.
            // It does not toggle it, so long-pressing an already selected row keeps it selected.
            if (!selector.isSelectable()) {
                selector.setSelectable(true);
            }
            selector.setSelected(this, true);
            ArrayList<VideoRecord> selectedItems;
            // The listener gets every selected record, not just the one that was pressed.
            List<Integer> selectedPositions = selector.getSelectedPositions();
            selectedItems = new ArrayList<>(selectedPositions.size());
            for (int position : selectedPositions) {
                // Each selected position must be a valid index into videos, or get
                // throws.
                selectedItems.add(videos.get(position));
            }
            Logger.log("taro", "selectedItems = " + selectedItems.size());
            listener.onEditModeChanged(true);
            listener.onSelectModeChanged(true);
            listener.onItemsSelected(selectedItems);

            return true;
        }

        @Override
        public void onClick(View v) {
            if (selector.isSelectable()) {
                // tapSelection toggles this row, so a second tap deselects it.
                selector.tapSelection(this);
                ArrayList<VideoRecord> selectedItems;
                List<Integer> selectedPositions = selector.getSelectedPositions();
                selectedItems = new ArrayList<>(selectedPositions.size());
                Log.w("demo", "selectedPositions = " + selectedPositions.size());
                Log.w("demo", "data = " + videos.size());
                // With a null or empty list, the listener is not told about the new selection.
                if (videos != null && videos.size() != 0) {
                    for (int position : selectedPositions) {
                        selectedItems.add(videos.get(position));
                    }
                    listener.onItemsSelected(selectedItems);
                }
            } else {
                if (videos != null && videos.size() != 0) {
                    // A video type of 2 marks the record as cut, and the preview screen receives
                    // it as the "cutted" flag.
                    boolean isCutted = videos.get(getAdapterPosition()).getVideoType() == 2;
                    Bundle bundle = new Bundle();
                    //传递视频路径
                    bundle.putString("videoPath", videos.get(getAdapterPosition()).getPath());
                    bundle.putString("videoId", videos.get(getAdapterPosition()).getId());
                    bundle.putString("shareUri", videos.get(getAdapterPosition()).getUri());
                    bundle.putBoolean("cutted", isCutted);
                    Router.navigateWithBundle("/commonui/PreViewActivity", bundle);
                }
            }
        }
    }

    private List<VideoRecord> videos;

    public GalleryAdapter(Context context, List<VideoRecord> data,
                          OnSelectionListener listener) {
        this.context = context;
        this.videos = data;
        this.listener = listener;
    }

    /**
     * The row is inflated against the parent for layout params but not attached (false), because
     * RecyclerView attaches it itself.
     */
    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context) //加载自定义的item到RecyclerView中
                .inflate(R.layout.act_gallery_list_item_video, parent, false));
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        // The row height is fixed at a third of the screen height, e.g. 1920 px gives 640 px.
        holder.container.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight() / 3));
        // The file is opened and read synchronously on the thread that binds the row.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(context,
                    FileUriUtil.getUri(context, new File(videos.get(position).getPath())));
            //获取视频时长
            int videoLen = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The duration is in milliseconds. For example, 125000 gives min 2 and second 5, shown
            // as "02:05". Minutes are not wrapped into hours, so 3700000 shows "61:40".
            int min = videoLen / 60000;
            int second = (videoLen / 1000) % 60;
            holder.durationTV.setText(String.format("%02d:%02d", min, second));
            // getFrameAtTime with no argument lets the retriever pick a representative frame, and
            // Glide then shows that Bitmap.
            Bitmap bitmap = media.getFrameAtTime();
            Glide.with(context)
                    .load(bitmap)
                    .into(holder.iv_images);
        } catch (Exception e) {
            // Any failure, such as an unreadable file or a null duration string rejected by
            // Integer.valueOf, is only printed. The row then keeps whatever text and image it
            // already showed.
            e.printStackTrace();
        } finally {
            // release runs on both the success and the failure path, and any error from release
            // itself is swallowed.
            try { media.release(); } catch (Exception ignored) { }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<VideoRecord> videos) {
        // Only the reference is replaced and every row is redrawn. The selector's stored positions
        // are not cleared, so they are then looked up in the new list.
        this.videos = videos;
        notifyDataSetChanged();
    }

    public MultiSelector getSelector() {
        return selector;
    }

    /**
     * This only switches selection mode on, does nothing when it is already on, and does not call
     * the listener.
     */
    public void enterSelectionMode() {
        if (selector != null && !selector.isSelectable()) {
            selector.setSelectable(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds VideoViewHolder instances.
        bindHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
