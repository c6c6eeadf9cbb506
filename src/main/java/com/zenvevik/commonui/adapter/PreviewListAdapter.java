/*
 * Shows a horizontal strip of video records, each with a cover loaded from its file path and a
 * play or pause icon. setPlaying records which position is playing and redraws every row. bindItem
 * then gives the pause icon only to the row at that position while playing, and the play icon to
 * every other row. With the defaults (position 0, not playing), every row shows the play icon.
 */
package com.zenvevik.commonui.adapter;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;

import unnamed.R;
import unnamed.DisplayUtils;
import com.bumptech.glide.Glide;
import unnamed.VideoRecord;

public class PreviewListAdapter extends BaseQuickAdapter<VideoRecord, BaseViewHolder> {

    private boolean isPlaying;
    private int currentPlayPosition;

    protected PreviewListAdapter() {
        super(0);
    }

    public void setPlaying(int position, boolean playing) {
        currentPlayPosition = position;
        isPlaying = playing;
        // Rebinding every row lets the previously playing row return to the play icon when another
        // position starts.
        notifyDataSetChanged();
    }

    protected void bindItem(BaseViewHolder holder, VideoRecord item) {
        ImageView imageView = holder.getView(R.id.iv_cover);
        // A record without a path gets a placeholder image instead of a Glide load.
        if (item.getPath() == null) {
            imageView.setImageResource(R.mipmap.icon_record_preview_null);
        } else {
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(item.getPath())))
                    .into(imageView);
        }
       // The cover width is a fifth of the screen height, e.g. 1920 px gives 384 px, and it fills
       // the row's height.
       imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                DisplayUtils.getScreenHeight() / 5, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView playVideo = holder.getView(R.id.iv_play);
        // Only the row whose layout position matches currentPlayPosition can show the pause icon,
        // and only while isPlaying is true.
        if (currentPlayPosition == holder.getLayoutPosition()) {
            if (isPlaying) {
                playVideo.setImageResource(R.mipmap.act_perview_list_video_pause);
            } else {
                playVideo.setImageResource(R.mipmap.icon_gallery_video_paly);
            }
        } else {
            playVideo.setImageResource(R.mipmap.icon_gallery_video_paly);
        }

    }

    @Override
    public void convert(BaseViewHolder helper, VideoRecord item) {
        bindItem(helper, item);
    }
}
