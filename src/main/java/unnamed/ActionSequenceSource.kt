package unnamed

import ai.taro.action.sequence.jni.SequenceNative
import ai.taro.action.sequence.listener.OnPlayProgressListener

import android.graphics.Bitmap

import java.nio.ByteBuffer

/**
 * 原生操作類別
 *
 * 作為原生同步操作之用的處理工廠類別
 *
 */
class ActionSequenceSource {

    companion object {
        /**
         * 取得影片資訊
         *
         * @param sequence SequenceNative
         * @param videoPath String
         * @return cup<VideoInfo>
         */
        fun getVideoInfo(sequence: SequenceNative, videoPath: String): cup<VideoInfo> {
            return cup.a(cur<VideoInfo> {
                // prepare must run first; width, height and duration are read only afterwards.
                sequence.prepare(videoPath)
                it.a(VideoInfo(sequence.width, sequence.height, sequence.duration))
                it.a()
            })
        }

        /**
         * 取得影片圖框
         *
         * @param sequence SequenceNative
         * @return cup<ActionFrame>
         */
        fun observeFrames(sequence: SequenceNative): cup<ActionFrame> {
            return cup.a(cur {
                // Registered before processing starts so frames from the first onward reach the
                // listener.
                sequence.setOnActionSequenceFrameListener { frame: ActionFrame ->
                    it.a(frame)
                }
                sequence.processActionSequence()
                it.a()
            })
        }

        /**
         * 取得圖框縮圖
         *
         * @param sequence SequenceNative
         * @param index Int
         * @param width Int
         * @param height Int
         * @return cup<Bitmap>
         */
        fun getThumbnail(
            sequence: SequenceNative,
            index: Int,
            width: Int,
            height: Int
        ): cup<Bitmap> {
            return cup.a(cur {
                // Rewinds to the start before thumbnails, whatever the earlier seek or play
                // position.
                sequence.seekTo(0L)
                sequence.getThumbnails(
                    index,
                    width,
                    height,
                ) { frameIndex, frameWidth, frameHeight, pixels ->
                    it.a(
                        Bitmap.createBitmap(
                            frameWidth,
                            frameHeight,
                            Bitmap.Config.ARGB_8888,
                        ).apply {
                            // copyPixelsFromBuffer throws if pixels holds fewer than frameWidth *
                            // frameHeight * 4 bytes, e.g. 20000 for 100x50.
                            copyPixelsFromBuffer(ByteBuffer.wrap(pixels))
                        }
                    )
                }
                it.a()
            })
        }

        /**
         * 擷取播放進度大列
         *
         * @param sequence SequenceNative
         * @return cup<Long>
         */
        fun observePlayProgress(
            sequence: SequenceNative,
        ): cup<Long> {
            return cup.a(cur {
                sequence.play(object : OnPlayProgressListener {
                    override fun onPlayProgress(progress: Long) {
                        it.a(progress)
                    }

                    // it.a() is reached only from onPlayComplete, never directly after play
                    // returns.
                    override fun onPlayComplete() {
                        it.a()
                    }
                })
            })
        }

        /**
         * 預匯出影片編解碼作業
         *
         * @param sequence SequenceNative
         * @param path String
         * @return cup<EncodeProgress>
         */
        fun encodeVideo(
            sequence: SequenceNative,
            path: String,
        ): cup<EncodeProgress> {
            return cup.a(cur {
                sequence.encodeVideo(path)
                // A single report of 100 and finished, sent only after encodeVideo returns; no
                // intermediate progress.
                it.a(EncodeProgress(100, path, true))
                it.a()
            })
        }
    }
}
