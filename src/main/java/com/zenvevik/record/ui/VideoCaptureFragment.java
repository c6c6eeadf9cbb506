/*
 * Runs one camera2 capture session and one MediaRecorder, with callbacks on the main-thread
 * handler. A session is built only when the camera has opened and the TextureView is available, by
 * whichever of the two comes last, and it is rebuilt on every switch between preview and
 * recording. The recorder starts only once a recording session is configured. request is the live
 * builder that the flash, exposure and white-balance setters change and reapply as a repeating
 * request. stopRecorder is the one way out of recording, used by both stop methods and by
 * closeCamera.
 */
package com.zenvevik.record.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevik.baselib.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.FileUtil;
import unnamed.PrefsStore;
import unnamed.Router;
import unnamed.SystemUtils;
import unnamed.VideoDatabaseHelper;

/**
 * The record screen's camera (camera2 preview and MediaRecorder), after the pattern of
 * SequenceVideoCaptureFragment. A stopped recording is added to MediaStore and to video_record
 * (type 0) under the id the screen gives, then the preview opens.
 */
public class VideoCaptureFragment extends Fragment {
    private static final String TAG = "VideoCaptureFragment";
    /**
     * Decides which kind of session the camera and surface callbacks build, and it must be true
     * before startSession(true) configures.
     */
    public boolean isRecording;
    /**
     * Camera and session callbacks are delivered on this main-looper handler, so they run on the
     * same thread as the lifecycle methods.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureView textureView;
    private CameraDevice camera;
    private CameraCharacteristics characteristics;
    private CameraCaptureSession session;
    private CaptureRequest.Builder request;
    private MediaRecorder recorder;
    /**
     * True only after recorder.start() has run. stop() is called only when this is set, because
     * MediaRecorder throws if it is stopped before it starts.
     */
    private boolean recorderStarted;
    private String outputPath;
    /**
     * Index into getCameraIdList. isFrontCamera treats any non-zero index as the front camera, and
     * that choice sets the orientation hint.
     */
    private int cameraIndex = 0;
    private Size videoSize = new Size(1920, 1080);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored resolution, mapped as the record screen's settings broadcast maps its label.
        updateVideoSizeForWidth(new int[]{1920, 1280, 854}[PrefsStore.getVideoIndex()]);
        textureView = new TextureView(inflater.getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Whichever of this callback and onOpened comes second finds both the camera and
                // the surface ready. The first one returns early or builds no session.
                startSession(isRecording);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // closeCamera stops any active recording before super.onPause runs; that file is finalized
        // but never added to MediaStore or the database.
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            // Switching to index 1 on a device with only one camera ends here, and the camera
            // stays closed.
            if (ids.length <= cameraIndex) {
                Log.e(TAG, "no camera " + cameraIndex);
                return;
            }
            // Kept for setExposureProgress, which reads the compensation range from it.
            characteristics = manager.getCameraCharacteristics(ids[cameraIndex]);
            manager.openCamera(ids[cameraIndex], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // camera must be set before startSession, which returns at once while camera
                    // is null.
                    camera = device;
                    startSession(isRecording);
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // Clearing camera makes later startSession and startRecording calls return
                    // early until the next openCamera.
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    camera = null;
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "cannot open the camera", e);
        }
    }

    private void closeCamera() {
        if (isRecording) {
            // stopRecorder rebuilds a preview session, which the lines below then close along with
            // the camera.
            stopRecorder();
        }
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }

    /** A preview session, or while recording one that also feeds the recorder, which starts once it is configured. */
    private void startSession(final boolean record) {
        if (camera == null) {
            return;
        }
        try {
            // A camera device keeps only one active session, so the old one is closed before the
            // new surfaces are configured.
            if (session != null) {
                session.close();
                session = null;
            }
            List<Surface> surfaces = new ArrayList<>();
            // Also replaces the builder, so flash, exposure and white-balance settings made on the
            // previous request do not carry over.
            request = camera.createCaptureRequest(record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            if (textureView != null && textureView.isAvailable()) {
                surfaces.add(new Surface(textureView.getSurfaceTexture()));
            }
            // The recorder's input surface is usable only after prepare(), which startRecording
            // runs before it calls here.
            if (record && recorder != null) {
                surfaces.add(recorder.getSurface());
            }
            for (Surface surface : surfaces) {
                request.addTarget(surface);
            }
            // With neither surface there is nothing to configure. session stays null, so
            // applyRequest does nothing until a later session is configured.
            if (surfaces.isEmpty()) {
                return;
            }
            camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    session = configured;
                    applyRequest();
                    // isRecording is checked again because stopRecorder may have run while the
                    // session was configuring. recorderStarted keeps a second configured session
                    // from starting the recorder twice.
                    if (record && recorder != null && isRecording && !recorderStarted) {
                        recorder.start();
                        recorderStarted = true;
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    Log.e(TAG, "session failed");
                }
            }, handler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "session", e);
        }
    }

    private void applyRequest() {
        if (session == null || request == null) {
            return;
        }
        try {
            // build() takes a snapshot of the builder, so each setter change needs this call to
            // reach the camera.
            session.setRepeatingRequest(request.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "request", e);
        }
    }

    public void startRecording() {
        if (camera == null || isRecording) {
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            outputPath = new File(FileUtil.getDirectory("record"), System.currentTimeMillis() + ".mp4").getAbsolutePath();
            recorder.setOutputFile(outputPath);
            recorder.setVideoEncodingBitRate(10000000);
            recorder.setVideoFrameRate(30);
            // videoSize is read here before prepare, so updateVideoSizeForWidth affects only the
            // next recording.
            recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The hint is written into the file, and players rotate by it: 270° for the front
            // camera and 90° otherwise.
            recorder.setOrientationHint(isFrontCamera() ? 270 : 90);
            recorder.prepare();
            // The flags are set only after prepare succeeds, so a failed setup leaves isRecording
            // false.
            isRecording = true;
            recorderStarted = false;
            startSession(true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            // Clearing recorder here means a later stopRecorder returns null.
            recorder = null;
        }
    }

    /** Stops the recorder; the file's path, or null when nothing was recorded. */
    private String stopRecorder() {
        isRecording = false;
        if (recorder == null) {
            return null;
        }
        // A recorder that never started has no usable file, so its path is not returned.
        String path = recorderStarted ? outputPath : null;
        try {
            if (recorderStarted) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "stop", e);
            // MediaRecorder.stop throws when no valid data was recorded, as after a very short
            // take, and the file is then not reported.
            path = null;
        }
        recorder.release();
        recorder = null;
        recorderStarted = false;
        // Returns to a preview-only session once the recorder's surface is gone.
        startSession(false);
        return path;
    }

    private Uri save(String id, String path) {
        Uri uri = SystemUtils.insertVideoToMediaStore(getActivity(), path);
        // Stored with type 0 and the MediaStore uri as text; String.valueOf turns a null uri into
        // the string "null".
        VideoDatabaseHelper.getInstance().insertVideoDefault(id, path, String.valueOf(uri), 0);
        return uri;
    }

    public void stopRecordingAndPreview(String recordId) {
        String path = stopRecorder();
        // Nothing is saved or opened when stopRecorder reports no file, but the loading indicator
        // is hidden either way.
        if (path != null) {
            Uri uri = save(recordId, path);
            Bundle bundle = new Bundle();
            bundle.putString("videoId", recordId);
            bundle.putString("videoPath", path);
            bundle.putString("shareUri", String.valueOf(uri));
            Router.navigateWithBundle("/commonui/PreViewActivity", bundle);
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void stopRecordingAndSave() {
        String path = stopRecorder();
        if (path != null) {
            // With no id from the screen, a random UUID with its dashes removed, 32 hex
            // characters, becomes the record id.
            save(UUID.randomUUID().toString().replace("-", ""), path);
        }
    }

    public void switchCamera() {
        // Toggles only between indexes 0 and 1. Reopening through closeCamera also ends any
        // recording in progress without saving it.
        cameraIndex = cameraIndex == 0 ? 1 : 0;
        closeCamera();
        openCamera();
    }

    public boolean isFrontCamera() {
        return cameraIndex != 0;
    }

    public void enableFlash() {
        setFlash(CaptureRequest.FLASH_MODE_TORCH);
    }

    public void disableFlash() {
        setFlash(CaptureRequest.FLASH_MODE_OFF);
    }

    private void setFlash(int mode) {
        if (request != null) {
            request.set(CaptureRequest.FLASH_MODE, mode);
            applyRequest();
        }
    }

    /** The size of the next recording: the given width at 16:9. */
    public void updateVideoSizeForWidth(int width) {
        // Integer division: 1920 gives 1080, 1280 gives 720, and 854 gives 480, since 854×9=7686
        // and 7686/16 is 480.375.
        videoSize = new Size(width, width * 9 / 16);
    }

    public Size getVideoSize() {
        return videoSize;
    }

    /** The preview draws no controls of its own, so there is nothing to show or hide. */
    public void updateControlsVisibility(boolean visible) {
    }

    /** progress 0..1 over the camera's exposure compensation range. */
    public void setExposureProgress(float progress) {
        Range<Integer> range = characteristics == null ? null : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (request != null && range != null) {
            // Linear across the range and rounded. For a range of −12..12, progress 0.5 gives 0
            // and 0.75 gives 6.
            int value = Math.round(range.getLower() + progress * (range.getUpper() - range.getLower()));
            request.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);
            applyRequest();
        }
    }

    /** mode: a camera2 CONTROL_AWB_MODE_* value. */
    public void setWhiteBalanceMode(int mode) {
        if (request != null) {
            request.set(CaptureRequest.CONTROL_AWB_MODE, mode);
            applyRequest();
        }
    }
}
