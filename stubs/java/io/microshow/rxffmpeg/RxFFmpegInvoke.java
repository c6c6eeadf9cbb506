package io.microshow.rxffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow:rxffmpeg, not served). It loads no native
 * library: runCommandRxJava runs Debian's ffmpeg program with the command (which starts with
 * "ffmpeg") on the io scheduler and reports on the main thread: one progress of 100, then
 * completion, or an error with the program's last output when it exits non-zero.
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

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                String[] argv = command.clone();
                argv[0] = "ffmpeg";
                Process process = new ProcessBuilder(argv).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                try (InputStream in = process.getInputStream()) {
                    for (int n; (n = in.read(buffer)) > 0; ) output.write(buffer, 0, n);
                }
                int code = process.waitFor();
                if (debug) System.err.println(output);
                if (code != 0) {
                    String text = output.toString().trim();
                    emitter.onError(new RuntimeException(text.substring(text.lastIndexOf('\n') + 1)));
                    return;
                }
                // RxFFmpeg reports progress many times while its native library runs the command,
                // but this stub sends one 100 only after the ffmpeg program has exited with 0.
                emitter.onNext(new RxFFmpegProgress(100));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
