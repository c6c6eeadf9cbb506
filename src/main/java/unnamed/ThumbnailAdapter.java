/*
 * Backs an AdapterView with a list of Bitmaps and shows each in its own ImageView. The extractor
 * constructor fills the list with COUNT null slots up front, so getCount is fixed from the start.
 * Each frame callback fills its own slot by the index it captured and calls notifyDataSetChanged,
 * so the views refresh as frames arrive, in any order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvevik.baselib.widget.media.VideoSliceSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails for the trim strip. With a VideoFrameExtractor it shows COUNT frames spread evenly
 * over the video (at i * duration / COUNT), each copied out of its pooled bitmap, which is then
 * released. With a list it shows the given bitmaps.
 */
public class ThumbnailAdapter extends BaseAdapter {
    static final int COUNT = 10;
    private final Context context;
    private final List<Bitmap> thumbnails;

    public ThumbnailAdapter(Context context, long durationMs, int maxDuration,
                            VideoFrameExtractor frameProvider, VideoSliceSeekBar seekBar) {
        this.context = context;
        this.thumbnails = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            // The slot is reserved before its frame is requested, so set(index, ...) in the
            // callback always has a position to write. Until the frame arrives, getView passes
            // null to setImageBitmap and the cell stays empty.
            thumbnails.add(null);
            final int index = i;
            // Timestamps are in nanoseconds. For a 4000 ms video, frame 3 is requested at 4000 *
            // 1000000 * 3 / 10 = 1200000000 ns (1.2 s). Multiplying before dividing keeps the long
            // arithmetic exact.
            frameProvider.extractFrame(new VideoFrameExtractor.FrameListener() {
                @Override
                public void onFrame(PooledBitmap frameBitmap, long timeNs) {
                    // A null frame leaves its slot null.
                    if (frameBitmap == null) return;
                    // The copy must be taken before release, because the adapter keeps the bitmap
                    // after the pooled one is handed back.
                    thumbnails.set(index, frameBitmap.getBitmap().copy(Bitmap.Config.ARGB_8888, false));
                    frameBitmap.release();
                    notifyDataSetChanged();
                }
            }, durationMs * 1000000 * i / COUNT);
        }
    }

    /**
     * The caller's list is kept as given, so later changes to it show after notifyDataSetChanged.
     */
    public ThumbnailAdapter(Context context, List<Bitmap> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when one is passed in; otherwise it creates a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(thumbnails.get(position));
        return view;
    }
}
