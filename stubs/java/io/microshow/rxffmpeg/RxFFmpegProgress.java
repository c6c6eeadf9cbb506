package io.microshow.rxffmpeg;

/** Stand-in for RxFFmpeg's progress item (not served): percent done. */
public class RxFFmpegProgress {
    public final int progress;

    public RxFFmpegProgress(int progress) {
        this.progress = progress;
    }
}
