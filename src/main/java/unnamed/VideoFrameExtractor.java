/*
 * Turns timestamps in one video into 128 by 128 square thumbnails. setDataSource points the shared
 * MediaMetadataRetriever at a video. extractFrame then queues a FrameTask on a single-thread
 * executor, which grabs the closest frame, centre-crops it into a bitmap from an unlimited
 * ObjectPool and returns it. The listener gets that bitmap on the main thread, or null when no
 * frame was found. A task cancelled after decoding releases its bitmap back to the pool instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Allows extraction of square thumbnails from video frames.
 */
public class VideoFrameExtractor {
    private String dataSource;
    /**
     * Shared by every task; setDataSource must succeed before frames are extracted.
     */
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * The canvas and dstRect are reused across tasks; the single-thread executor keeps two tasks
     * from drawing at once.
     */
    private final Canvas canvas;
    private final Rect dstRect;

    private SparseArray frameCache = new SparseArray();

    private final ExecutorService executor;

    private final ObjectPool<PooledBitmap> bitmapPool;

    public VideoFrameExtractor() {
        canvas = new Canvas();
        dstRect = new Rect();
        // Matches the 128 by 128 size that BitmapPoolFactory gives pooled bitmaps, so each crop
        // fills the whole target.
        dstRect.set(0, 0, 128, 128);

        executor = Executors.newSingleThreadExecutor();
        // The one-argument constructor sets no capacity limit, so acquire always returns a bitmap,
        // reusing a released one when available.
        bitmapPool = new ObjectPool<>(new BitmapPoolFactory(128, 128));
    }

    public AsyncTask<Void, Void, PooledBitmap> extractFrame(FrameListener listener, long timeNs) {
        // FrameTask keeps the value as timeNs and hands it to getFrameAtTime in microseconds.
        return new FrameTask(listener,timeNs).executeOnExecutor(executor);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 类
    ///////////////////////////////////////////////////////////////////////////

    class FrameTask extends AsyncTask<Void, Void, PooledBitmap> {
        private FrameListener listener;
        private final long timeNs;

        public FrameTask(FrameListener listener, long timeNs) {
            this.listener = listener;
            this.timeNs = timeNs;
        }

        ///////////////////////////////////////////////////////////////////////////
        // 覆盖
        ///////////////////////////////////////////////////////////////////////////
        @Override
        protected PooledBitmap doInBackground(Void... params) {
            return decodeFrame(params);
        }

        @Override
        protected void onCancelled(PooledBitmap result) {
            releaseResult(result);
        }

        @Override
        protected void onPostExecute(PooledBitmap result) {
            deliverResult(result);
        }

        ///////////////////////////////////////////////////////////////////////////
        // 实现
        ///////////////////////////////////////////////////////////////////////////
        protected PooledBitmap decodeFrame(Void... params) {
            // Checked before and after the slow decode, so a task cancelled by then takes no
            // pooled bitmap.
            if (isCancelled()) {
                return null;
            }
            // For example, 2,500,000,000 ns becomes 2,500,000 microseconds.
            long frameTimeUs = TimeUnit.NANOSECONDS.toMicros(timeNs);
            Bitmap frame = retriever.getFrameAtTime(
                    frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            PooledBitmap targetBitmap = bitmapPool.acquire();
            canvas.setBitmap(targetBitmap.getBitmap());
// frame fit start x
            Rect srcRect = new Rect();
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();
            // Square sources take this branch with left 0. A 1920 by 1080 frame gives left 420 and
            // right 1500; a 720 by 1280 frame in the else branch gives top 280 and bottom 1000.
            if (frameWidth >= frameHeight) {
                srcRect.left = (frameWidth - frameHeight) / 2; // crop sides for landscape source
                srcRect.right = srcRect.left + frameHeight;
                srcRect.top = 0;
                srcRect.bottom = frameHeight;
            } else {
                srcRect.left = 0;
                srcRect.right = frameWidth; // crop top/bottom for portrait
                srcRect.top = (frameHeight - frameWidth) / 2;
                srcRect.bottom = srcRect.top + frameWidth;
            }
// frame fit end x
            canvas.drawBitmap(frame, srcRect, dstRect, null);
            // Only the scaled copy is kept, so the full-size frame is freed right after drawing.
            frame.recycle();
            return targetBitmap;
        }

        /**
         * release takes the count from 1 to 0, which sends the bitmap back to bitmapPool; null
         * comes from the early returns.
         */
        protected void releaseResult(PooledBitmap result) {
            if (result != null) {
                result.release();
            }
        }

        /**
         * The bitmap arrives with its single reference and returns to the pool only when the
         * receiver calls release.
         */
        protected void deliverResult(PooledBitmap result) {
            listener.onFrame(result, timeNs);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 对外公开方法
    ///////////////////////////////////////////////////////////////////////////
    public boolean setDataSource(String videoUri) {
        // dataSource is set before the call, so it holds the new uri even when this returns false.
        try {
            dataSource = videoUri;
            retriever.setDataSource(videoUri);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 回调和事件
    ///////////////////////////////////////////////////////////////////////////
    public interface FrameListener {
        void onFrame(PooledBitmap frameBitmap, long timeNs);
    }
}
