package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow:rxffmpeg, not served). It loads no
 * native library.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
