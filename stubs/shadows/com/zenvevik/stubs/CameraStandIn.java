package com.zenvevik.stubs;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;

/**
 * Stand-in for the phone's cameras and its video recorder. install() gives Robolectric's camera2
 * a back camera "0" and a front camera "1" (facing, orientation, exposure, ISO, focus, zoom and
 * sensor size, and stream sizes 1920x1080 and 1280x720). As a shadow of MediaRecorder (registered
 * in robolectric.properties) it records nothing while started, and on stop() writes a real MP4
 * (test pattern and tone, made by Debian's ffmpeg, as long as the recording lasted, at least 1 s)
 * at the recorder's output file. It keeps the orientation hint the app gives the recorder.
 */
@Implements(MediaRecorder.class)
public class CameraStandIn extends ShadowMediaRecorder {
    private long startedAt;
    private int orientationHint;

    public static void install() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        ShadowCameraManager cameras = Shadow.extract(manager);
        String[] ids = {"0", "1"};
        int[] facing = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int i = 0; i < ids.length; i++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, facing[i]);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, i == 0 ? 90 : 270);
            shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
            shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
            shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 100000000L));
            shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
            shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
            shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720)).build());
            cameras.addCamera(ids[i], characteristics);
        }
    }

    @Implementation
    protected void setOrientationHint(int degrees) {
        // The hint is only kept for getOrientationHint. No rotation reaches the written clip, and
        // no angle is rejected. A phone's MediaRecorder throws IllegalArgumentException for
        // anything but 0, 90, 180 or 270, and puts the angle into the output file.
        orientationHint = degrees;
    }

    public int getOrientationHint() {
        return orientationHint;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // A short recording still gives a clip: 400 ms gives max(1, 0.4) = 1 s. A phone's stop()
        // throws a RuntimeException when no valid audio or video data was received.
        double seconds = Math.max(1, (SystemClock.uptimeMillis() - startedAt) / 1000.0);
        writeClip(new File(getOutputPath()), seconds);
    }

    /** A real MP4 of the given length at file, made by ffmpeg. */
    public static void writeClip(File file, double seconds) {
        file.getParentFile().mkdirs();
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                    "-f", "lavfi", "-i", "testsrc=size=320x180:rate=15", "-f", "lavfi", "-i", "sine=frequency=440",
                    "-t", String.valueOf(seconds), "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (ffmpeg.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg failed for " + file);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
