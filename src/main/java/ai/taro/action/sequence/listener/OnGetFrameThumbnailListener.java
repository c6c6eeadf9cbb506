/*
 * Callback that receives one frame thumbnail as its index, size and raw bytes.
 */
package ai.taro.action.sequence.listener;

import android.support.annotation.Keep;

public interface OnGetFrameThumbnailListener {
    /**
     * Keep stops shrinking tools from removing or renaming this method, which is otherwise only
     * reached through a listener handed to a native method.
     */
    @Keep
    void onGetFrameThumbnail(int index, int width, int height, byte[] data);
}
