/*
 * Wraps blocking calls on a SequenceNative into cold RxJava Observables for video metadata,
 * processed frames, thumbnails, playback progress and encoding to a file. No native work runs
 * until subscription, and it then runs on the subscribing thread, with each new subscription
 * repeating the call. Listener callbacks from the sequence are forwarded to the emitter, and
 * Observable.create turns an exception thrown inside a subscribe block into onError. Only
 * getVideoInfo calls prepare; the other factories act on whatever state the sequence already
 * holds.
 */
package unnamed

import ai.taro.action.sequence.jni.SequenceNative
import ai.taro.action.sequence.listener.OnPlayProgressListener

import android.graphics.Bitmap

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.nio.ByteBuffer

/**
 * 原生操作類別
 *
 * 作為原生同步操作之用的處理工廠類別
 *
 */
class ActionSequenceSource {

    /**
     * Stateless factories that receive the sequence on every call, so no instance is needed.
     */
    companion object {
        /**
         * 取得影片資訊
         *
         * @param sequence SequenceNative
         * @param videoPath String
         * @return Observable<VideoInfo>
         */
        fun getVideoInfo(sequence: SequenceNative, videoPath: String): Observable<VideoInfo> {
            return Observable.create(ObservableOnSubscribe<VideoInfo> {
                sequence.prepare(videoPath)
                it.onNext(VideoInfo(sequence.width, sequence.height, sequence.duration))
                it.onComplete()
            })
        }

        /**
         * 取得影片圖框
         *
         * @param sequence SequenceNative
         * @return Observable<ActionFrame>
         */
        fun observeFrames(sequence: SequenceNative): Observable<ActionFrame> {
            return Observable.create(ObservableOnSubscribe {
                // The listener is set before processing starts, so frames reported during
                // processActionSequence reach the subscriber.
                sequence.setOnActionSequenceFrameListener { frame: ActionFrame ->
                    it.onNext(frame)
                }
                sequence.processActionSequence()
                // Completion follows the return of processActionSequence, and the emitter ignores
                // any frame callback that arrives after it.
                it.onComplete()
            })
        }

        /**
         * 取得圖框縮圖
         *
         * @param sequence SequenceNative
         * @param count Int
         * @param width Int
         * @param height Int
         * @return Observable<Bitmap>
         */
        fun getThumbnail(
            sequence: SequenceNative,
            count: Int,
            width: Int,
            height: Int
        ): Observable<Bitmap> {
            return Observable.create(ObservableOnSubscribe {
                // Seeks to position 0 before thumbnails are extracted.
                sequence.seekTo(0L)
                sequence.getThumbnails(
                    count,
                    width,
                    height,
                ) { frameIndex, frameWidth, frameHeight, pixels ->
                    it.onNext(
                        Bitmap.createBitmap(
                            frameWidth,
                            frameHeight,
                            Bitmap.Config.ARGB_8888,
                        ).apply {
                            // Pixels are copied raw, so the array must hold frameWidth ×
                            // frameHeight × 4 bytes; a 160×90 thumbnail needs 57,600, and a
                            // shorter buffer makes copyPixelsFromBuffer throw.
                            copyPixelsFromBuffer(ByteBuffer.wrap(pixels))
                        }
                    )
                }
                it.onComplete()
            })
        }

        /**
         * 擷取播放進度大列
         *
         * @param sequence SequenceNative
         * @return Observable<Long>
         */
        fun observePlayProgress(
            sequence: SequenceNative,
        ): Observable<Long> {
            return Observable.create(ObservableOnSubscribe {
                sequence.play(object : OnPlayProgressListener {
                    override fun onPlayProgress(progress: Long) {
                        // Each progress value from play is forwarded unchanged as one item.
                        it.onNext(progress)
                    }

                    // it.onComplete() is reached only from onPlayComplete, never directly after play
                    // returns.
                    override fun onPlayComplete() {
                        it.onComplete()
                    }
                })
            })
        }

        /**
         * 預匯出影片編解碼作業
         *
         * @param sequence SequenceNative
         * @param path String
         * @return Observable<EncodeProgress>
         */
        fun encodeVideo(
            sequence: SequenceNative,
            path: String,
        ): Observable<EncodeProgress> {
            return Observable.create(ObservableOnSubscribe {
                sequence.encodeVideo(path)
                // A single item with progress 100 and finished true is emitted only after
                // encodeVideo returns, and no intermediate progress is reported.
                it.onNext(EncodeProgress(100, path, true))
                it.onComplete()
            })
        }
    }
}
