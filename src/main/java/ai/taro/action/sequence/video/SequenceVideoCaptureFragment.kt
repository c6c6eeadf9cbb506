/*
 * Shows a live camera preview in a TextureView, records it with MediaRecorder, and switches
 * between automatic exposure and a manual mode driven by an ISO dial and a focus arc. Once the
 * texture is available, onResume leads to openCamera, which reads the camera characteristics,
 * sizes the dial and arc, and opens the device. The device callback then builds a preview session,
 * which applies the stored ISO, white balance and flash before sending a repeating request. Most
 * controls write into the shared previewRequestBuilder and then call updatePreview to resend it,
 * and a one-permit semaphore keeps opening and closing from overlapping. startRecording swaps in a
 * session that also feeds the recorder, and stopRecording finalises the file and hands it to the
 * editing screen.
 */
package ai.taro.action.sequence.video

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.Fragment
import android.util.Log
import android.util.Range
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.coremedia.iso.boxes.TrackBox
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.zenvevik.baselib.widget.AutoFitTextureView
import com.zenvevik.baselib.widget.OvalScaleView
import com.zenvevik.baselib.widget.SeekArc

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import com.googlecode.mp4parser.FileDataSourceImpl
import com.coremedia.iso.IsoFile
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Mp4TrackImpl
import unnamed.VideoDatabaseHelper
import unnamed.AppPaths
import unnamed.SystemUtils
import unnamed.DisplayUtils
import unnamed.PrefsStore

/**
 * Registered under this path with the routing library, and listens to the oval dial so that
 * turning it drives the manual ISO value through onScaleChanged.
 */
@Route(path = "/sequence/SequenceVideoCaptureFragment")
class SequenceVideoCaptureFragment: Fragment(), OvalScaleView.RotateListener {

  /**
   * The accelerometer's readings are never inspected; each event only triggers a fresh
   * configureTransform with the current display size.
   */
  private var sensorManager: SensorManager? = null
  private var accelerometer: Sensor? = null

  fun isFlashOn(): Boolean {
    return flashOn
  }

  fun setRecording(recording: Boolean) {
    this.recording = recording
  }

  fun setManualMode(manualMode: Boolean) {
    this.manualMode = manualMode
  }

  fun isManualMode(): Boolean {
    return manualMode
  }

  fun setIsoValue(isoValue: Int) {
    this.isoValue = isoValue
  }

  fun getIsoValue(): Int {
    return isoValue
  }

  fun setFocusDistance(focusDistance: Float) {
    this.focusDistance = focusDistance
  }

  fun getFocusDistance(): Float {
    return focusDistance
  }

  fun setExposureTime(exposureTime: Long) {
    this.exposureTime = exposureTime
  }

  /**
   * Treats index 0 as the back camera and any other index as front; switchCamera only toggles
   * between 0 and 1.
   */
  val isFrontCamera: Boolean
    get() = cameraIndex != 0

  /**
   * Valid only after openCamera has stored cameraCharacteristics; before that the !! throws.
   */
  val sensitivityRange: Range<Int>?
    get() = cameraCharacteristics!!.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)

  val exposureTimeRange: Range<Long>?
    get() = cameraCharacteristics!!.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)

  /**
   * Camera2 reports this in diopters, and the largest diopter value is the closest focus, so
   * openCamera uses it as the top of the focus arc.
   */
  val minimumFocusDistance: Float?
    get() {
      val minFocus = cameraCharacteristics!!.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
      Log.e("NULL", "min focus = " + minFocus!!.toFloat())
      return minFocus
    }
  /**
   * In auto mode these fields are overwritten from every capture result; in manual mode
   * setManualParameters pushes them into the request.
   */
  private var manualMode: Boolean = false
  private var isoValue: Int = 0
  private var focusDistance: Float = 0.toFloat()
  private var exposureTime: Long = 0

  /**
   * Index into CameraManager.cameraIdList, not a camera id itself.
   */
  private var cameraIndex: Int = 0

  private var ovalScaleView: OvalScaleView? = null
  private var autoToggle: ToggleButton? = null
  private var focusSeekArc: SeekArc? = null
  private var focusText: TextView? = null
  private var focusCircleIcon: ImageView? = null
  private var focusFineIcon: ImageView? = null

  /**
   * Changes only when enableFlash or disableFlash actually had a builder to write to.
   */
  private var flashOn: Boolean = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(
        unnamed.R.layout.fragment_sequence_record,
        container, false)
  }

  /**
   * Binds the views and wires the Auto toggle, then starts accelerometer updates, which
   * onDestroyView stops again.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    textureView = view.findViewById<View>(unnamed.R.id.texture) as AutoFitTextureView
    ovalScaleView = view.findViewById(unnamed.R.id.view2)
    focusSeekArc = view.findViewById(unnamed.R.id.view1)
    focusText = view.findViewById(unnamed.R.id.tv_focuse)
    focusCircleIcon = view.findViewById(unnamed.R.id.iv_yuan)
    focusFineIcon = view.findViewById(unnamed.R.id.iv_jin)
    ovalScaleView!!.setValueFormat("%.0f")
    ovalScaleView!!.setRotateListener(this)
    autoToggle = view.findViewById(unnamed.R.id.tb_auto)
    autoToggle!!.setText("Auto")
    // Checking Auto restores the automatic modes only when manual mode was active, so a repeated
    // check sends nothing. Unchecking it switches to manual using the last ISO, focus and exposure
    // values copied from auto results.
    autoToggle!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
      override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
          if (isManualMode()) {
            setManualMode(false)
            previewRequestBuilder!!.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
            previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
            previewRequestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            updatePreview()
          }
          focusText!!.setVisibility(View.GONE)
        } else {
          if (!isManualMode()) {
            setManualParameters()
            updatePreview()
          }
          focusText!!.setVisibility(View.VISIBLE)
        }
      }
    })
    // SENSOR_DELAY_UI limits how often the transform is recomputed by orientationListener.
    sensorManager = activity!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    sensorManager!!.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
  }

  /**
   * Sets manualMode even when there is no builder yet, so the mode is remembered before a session
   * exists. It only edits the builder, so callers must follow it with updatePreview for the camera
   * to see the change.
   */
  private fun setManualParameters() {
    manualMode = true
    if (previewRequestBuilder == null) {
      return
    }

    previewRequestBuilder!!.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_OFF)
    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
    // SENSOR_FRAME_DURATION is in nanoseconds, so 33,333,333 ns is about 1/30 s per frame.
    previewRequestBuilder!!.set(CaptureRequest.SENSOR_FRAME_DURATION, 33333333L)
    previewRequestBuilder!!.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime)
    previewRequestBuilder!!.set(CaptureRequest.SENSOR_SENSITIVITY, isoValue)
    previewRequestBuilder!!.set(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistance)
  }

  /**
   * Rebuilt from a template by createPreviewSession (preview) and startRecording (record), so
   * values written to an earlier builder do not carry over. createPreviewSession re-applies ISO,
   * white balance and flash from PrefsStore; startRecording does not.
   */
  private var previewRequestBuilder: CaptureRequest.Builder? = null
  private var textureView: AutoFitTextureView? = null
  private var cameraDevice: CameraDevice? = null
  private var captureSession: CameraCaptureSession? = null
  private var cameraCharacteristics: CameraCharacteristics? = null
  private var zoomFactor = 1f
  private var maxZoom = 0f
  private var activeArraySize: Rect? = null
  private var previewSize: Size? = null
  private var videoSize: Size? = null
  /**
   * Created fresh in openCamera and released in closeCamera, so it lives as long as the opened
   * device.
   */
  private var mediaRecorder: MediaRecorder? = null
  /**
   * Set to true on the UI thread only once mediaRecorder.start has been queued, and cleared first
   * thing in stopRecording and cancelRecording.
   */
  private var recording: Boolean = false

  /**
   * Capture-session and capture-result callbacks are delivered on this thread; it exists between
   * onResume and onPause.
   */
  private var backgroundThread: HandlerThread? = null
  private var backgroundHandler: Handler? = null

  private var sensorOrientation: Int? = null
  private var outputFilePath: String? = null

  /**
   * When the fragment resumes with an existing texture, the camera opens at once. Otherwise the
   * open waits for onSurfaceTextureAvailable.
   */
  override fun onResume() {
    super.onResume()
    startBackgroundThread()
    if (textureView!!.isAvailable) {
      openCamera(textureView!!.width, textureView!!.height)
    } else {
      textureView!!.setSurfaceTextureListener(surfaceTextureListener)
    }
  }

  /**
   * The camera is closed before the thread stops so that no session callbacks are posted to a
   * handler whose looper has quit.
   */
  override fun onPause() {
    closeCamera()
    stopBackgroundThread()
    super.onPause()
  }

  private fun startBackgroundThread() {
    backgroundThread = HandlerThread("CameraBackground")
    backgroundThread!!.start()
    backgroundHandler = Handler(backgroundThread!!.looper)
  }

  /**
   * quitSafely lets already queued messages run, and join waits for them. The fields are cleared
   * only when join returns normally.
   */
  private fun stopBackgroundThread() {
    backgroundThread!!.quitSafely()
    try {
      backgroundThread!!.join()
      backgroundThread = null
      backgroundHandler = null
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }
  }

  /**
   * Takes the open/close permit and holds it until cameraStateCallback reports opened,
   * disconnected or error, or a catch block below releases it. Waiting more than 2500 ms for the
   * permit throws.
   */
  private fun openCamera(width: Int, height: Int) {
    val activity = activity ?: return
    if (activity.isFinishing) {
      return
    }

    val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    try {
      Log.d(logTag, "tryAcquire")
      if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
        throw RuntimeException("Time out waiting to lock camera opening.")
      }
      val cameraId = manager.cameraIdList[cameraIndex]

      cameraCharacteristics = manager.getCameraCharacteristics(cameraId)
      val iso = sensitivityRange
      // The dial runs from the sensor's lowest ISO to the smaller of its highest ISO and 3450, in
      // steps of 100. For a range of 100..6400 the dial covers 100..3450.
      ovalScaleView!!.setRange(iso!!.lower.toInt(), Math.min(iso.upper.toInt(), 3450), 100)

      // The arc works in hundredths of a diopter. With a minimum focus distance of 10.0 the arc
      // max is 1000 and it starts at 500; moving it to 250 sets a focus distance of 2.5.
      this.focusSeekArc!!.setMax((this.minimumFocusDistance!! * 100).toInt())
      this.focusText!!.text = ""
      this.focusSeekArc!!.setProgress((this.minimumFocusDistance!! * 100).toInt() / 2)
      this.focusSeekArc!!.setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {
        // Every arc movement switches to manual mode and resends the request, even if Auto is
        // still checked.
        override fun onProgressChanged(seekArc: SeekArc, progress: Int) {
          setFocusDistance(progress / 100f)
          this@SequenceVideoCaptureFragment.focusText!!.text = "focus " + focusDistance
          setManualParameters()
          updatePreview()
        }

        override fun onStartTrackingTouch(seekArc: SeekArc) {
          focusFineIcon!!.setVisibility(View.VISIBLE)
          focusCircleIcon!!.setVisibility(View.VISIBLE)
          focusText!!.setVisibility(View.VISIBLE)
        }

        override fun onStopTrackingTouch(seekArc: SeekArc) {
          focusFineIcon!!.setVisibility(View.GONE)
          focusCircleIcon!!.setVisibility(View.GONE)
          focusText!!.setVisibility(View.GONE)
        }
      })
      val map = cameraCharacteristics!!.get(
          CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
      )

      sensorOrientation = cameraCharacteristics!!.get(CameraCharacteristics.SENSOR_ORIENTATION)
      if (map == null) {
        throw RuntimeException("Cannot get available preview/video sizes")
      }

      maxZoom = cameraCharacteristics!!.get(
          CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)!!

      activeArraySize = cameraCharacteristics!!.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

      // A stored size is used only when both its width and height are set (not -1); otherwise a
      // 16:9 size is picked from the recorder outputs.
      if (PrefsStore.getVideoWidth() != -1 && PrefsStore.getVideoHeight() != -1) {
        videoSize = Size(PrefsStore.getVideoWidth(), PrefsStore.getVideoHeight())
      } else {
        videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
      }
      // The preview buffer takes the screen's pixel size, not one of the sizes the stream map
      // lists.
      previewSize = Size(
          DisplayUtils.getScreenWidth(),
          DisplayUtils.getScreenHeight())

      // In portrait the width and height are passed in swapped order, so the view keeps the
      // screen's shape in either orientation.
      if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        textureView!!.setAspectRatio(previewSize!!.width, previewSize!!.height)
      } else {
        textureView!!.setAspectRatio(previewSize!!.height, previewSize!!.width)
      }
      configureTransform(width, height)
      mediaRecorder = MediaRecorder()
      // A null handler makes Camera2 deliver cameraStateCallback on the calling thread's looper,
      // here the main thread, while the permit is still held.
      manager.openCamera(cameraId, cameraStateCallback, null)
    } catch (e: CameraAccessException) {
      cameraOpenCloseLock.release()
      Toast.makeText(activity, "Cannot access the camera.", Toast.LENGTH_SHORT).show()
      activity.finish()
    } catch (e: NullPointerException) {
      // Ignored
      cameraOpenCloseLock.release()
    } catch (e: InterruptedException) {
      throw RuntimeException("Interrupted while trying to lock camera opening.")
    }

  }

  /**
   * Blocks until the permit is free, so a close never runs in the middle of an open. It then tears
   * down the session, the device and the recorder, in that order.
   */
  private fun closeCamera() {
    try {
      cameraOpenCloseLock.acquire()
      closeCaptureSession()

      if (null != cameraDevice) {
        cameraDevice!!.close()
        cameraDevice = null
      }
      if (null != mediaRecorder) {
        mediaRecorder!!.release()
        mediaRecorder = null
      }
    } catch (e: InterruptedException) {
      throw RuntimeException("Interrupted while trying to lock camera closing.")
    } finally {
      cameraOpenCloseLock.release()
    }
  }

  /**
   * Returns quietly until there is a device, an available texture and a preview size. Any earlier
   * session, such as the recording one, is closed first because a device runs one session at a
   * time.
   */
  private fun createPreviewSession() {
    if (null == cameraDevice || !textureView!!.isAvailable || null == previewSize) {
      return
    }
    try {
      closeCaptureSession()
      val texture = textureView!!.surfaceTexture!!
      texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
      previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

      val previewSurface = Surface(texture)
      previewRequestBuilder!!.addTarget(previewSurface)
      cameraDevice!!.createCaptureSession(
          listOf(previewSurface),
          object : CameraCaptureSession.StateCallback() {

            override fun onConfigured(session: CameraCaptureSession) {
              captureSession = session
              // Each setter below calls updatePreview, so several repeating requests go out in a
              // row and the last one carries all of the settings.
              applySensitivity(PrefsStore.getIso())

              // Stored values 1 to 4 choose daylight, cloudy, incandescent or fluorescent; any
              // other value, such as 0 or 7, leaves white balance on auto.
              val wb = PrefsStore.getWhiteBalance()
              var wbvalue = CameraMetadata.CONTROL_AWB_MODE_AUTO
              when (wb) {
                1 -> wbvalue = CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT
                2 -> wbvalue = CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT
                3 -> wbvalue = CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT
                4 -> wbvalue = CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT
              }
              setAwbMode(wbvalue)

              val flash = PrefsStore.getFlash()
              // Any non-zero stored flash value turns the torch on.
              if (flash != 0) {
                enableFlash()
              }
              updatePreview()
            }

            // Without a session captureSession stays null, so updatePreview does nothing until
            // another session is configured.
            override fun onConfigureFailed(session: CameraCaptureSession) {
              val activity = activity
              activity?.let { Toast.makeText(it, "Failed", Toast.LENGTH_SHORT).show() }
            }
          }, backgroundHandler)
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }

  }

  /**
   * Does nothing until both a device and a session exist. Otherwise it builds the shared builder's
   * current state and replaces the repeating request, so the latest change to the builder takes
   * effect.
   */
  private fun updatePreview() {
    if (null == cameraDevice || null == captureSession) {
      return
    }

    try {
      setAutoControlMode(previewRequestBuilder!!)
      captureSession!!.setRepeatingRequest(previewRequestBuilder!!.build(), object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession,
                                        request: CaptureRequest,
                                        result: TotalCaptureResult) {
          // In auto mode the values the camera picked are stored, so switching to manual starts
          // from the current exposure instead of zeros.
          // Results come on the camera thread; fields and dial are handled on the UI thread.
          activity?.runOnUiThread {
          if (!isManualMode()) {
            setIsoValue(result.get(CaptureResult.SENSOR_SENSITIVITY)!!)
            setFocusDistance(result.get(CaptureResult.LENS_FOCUS_DISTANCE)!!)
            setExposureTime(result.get(CaptureResult.SENSOR_EXPOSURE_TIME)!!)
            ovalScaleView!!.setScaleAnimated(isoValue.toFloat(), true)
          }
          }

        }
      }, backgroundHandler)
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }

  }

  private val cameraOpenCloseLock = Semaphore(1)

  /**
   * Runs on every updatePreview, so CONTROL_MODE always goes out as AUTO, including after
   * setManualParameters wrote OFF. The separate AF, AE and AWB modes in the builder are left as
   * they are.
   */
  private fun setAutoControlMode(requestBuilder: CaptureRequest.Builder) {

    requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
  }

  /**
   * For display rotations 90 and 270 it fits the preview buffer to the view, scales it to cover
   * the view and rotates it. For 0 and 180 an identity matrix is set, which clears any earlier
   * transform.
   */
  private fun configureTransform(viewWidth: Int, viewHeight: Int) {
    val activity = activity
    if (null == textureView || null == previewSize || null == activity) {
      return
    }
    val rotation = activity.windowManager.defaultDisplay.rotation
    if (isFrontCamera) {
      textureView!!.setAspectRatio(viewWidth, viewHeight)
    }

    val matrix = Matrix()
    val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    // Width and height are swapped because the buffer arrives in sensor orientation.
    val bufferRect = RectF(0f, 0f, previewSize!!.height.toFloat(), previewSize!!.width.toFloat())
    val centerX = viewRect.centerX()
    val centerY = viewRect.centerY()
    if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
      bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
      matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
      // Scales by the larger ratio so the view is covered and the overflow is cropped. For a
      // 1920x1080 view with a 1080x1920 preview, this is max(1080/1920, 1920/1080), which is about
      // 1.78.
      val scale = Math.max(
          viewHeight.toFloat() / previewSize!!.height,
          viewWidth.toFloat() / previewSize!!.width)
      matrix.postScale(scale, scale, centerX, centerY)
      // Surface.ROTATION_90 is 1 and ROTATION_270 is 3, so this rotates by -90 or +90 degrees
      // about the view centre.
      matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
    }

    textureView!!.setTransform(matrix)
  }

  /**
   * The MediaRecorder calls follow its required order: sources, then output format, then file,
   * size and encoders, and prepare last. The recorder's input surface is usable only after
   * prepare. Each call creates a new output path.
   */
  @Throws(IOException::class) private fun setUpMediaRecorder() {
    val activity = activity ?: return
    mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
    mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
    mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    outputFilePath = createOutputFilePath()
    mediaRecorder!!.setOutputFile(outputFilePath)
    // MediaRecorder takes bits per second here (10 Mbit/s); the 60 fps rate is a request that the
    // encoder may not reach.
    mediaRecorder!!.setVideoEncodingBitRate(10000000)
    mediaRecorder!!.setVideoFrameRate(60)
    mediaRecorder!!.setVideoSize(videoSize!!.width, videoSize!!.height)
    mediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
    mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

    val rotation = activity.windowManager.defaultDisplay.rotation
    var orientation = rotation
    // The field read in openCamera is overwritten for the front camera, and the next openCamera
    // reads it again.
    if (isFrontCamera) {
      sensorOrientation = SENSOR_ORIENTATION_INVERSE_DEGREES
    }
    // The hint comes from display rotation through the tables in the companion object. A back
    // sensor at 90 with ROTATION_0 gives 90, and the front camera with ROTATION_90 gives 180. Any
    // other sensor orientation sets no hint.
    when (sensorOrientation) {
      SENSOR_ORIENTATION_DEFAULT_DEGREES -> mediaRecorder!!.setOrientationHint(
          orientationHint90.get(orientation))
      SENSOR_ORIENTATION_INVERSE_DEGREES -> mediaRecorder!!.setOrientationHint(
          orientationHint270.get(orientation))
    }
    mediaRecorder!!.prepare()
  }

  private fun createOutputFilePath(): String {
    return AppPaths.createVideoPath()
  }

  /**
   * Replaces the preview session with one that sends every frame to both the screen and the
   * recorder. The recorder is prepared before its surface is read, and it is started only after
   * the new session is configured and streaming.
   */
  fun startRecording() {
    if (null == cameraDevice || !textureView!!.isAvailable || null == previewSize) {
      return
    }
    try {
      closeCaptureSession()
      setUpMediaRecorder()
      val texture = textureView!!.surfaceTexture!!
      texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
      previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
      val surfaces = ArrayList<Surface>()

      // Set up Surface for the camera preview
      val previewSurface = Surface(texture)
      surfaces.add(previewSurface)
      previewRequestBuilder!!.addTarget(previewSurface)

      // Set up Surface for the MediaRecorder
      val recorderSurface = mediaRecorder!!.surface
      surfaces.add(recorderSurface)
      previewRequestBuilder!!.addTarget(recorderSurface)

      cameraDevice!!.createCaptureSession(surfaces,
          object : CameraCaptureSession.StateCallback() {
            // The repeating request starts before mediaRecorder.start, so frames are already
            // arriving at the recorder surface when it begins.
            override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
              captureSession = cameraCaptureSession
              updatePreview()
              activity!!.runOnUiThread { // UI
                recording = true
                // Start recording
                mediaRecorder!!.start()
              }
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
              val activity = activity
              activity?.let { Toast.makeText(it, "Failed", Toast.LENGTH_SHORT).show() }
            }
          }, backgroundHandler)
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  /**
   * Safe to call repeatedly; it only closes a session that is still stored.
   */
  private fun closeCaptureSession() {
    if (null != captureSession) {
      captureSession!!.close()
      captureSession = null
    }
  }

  /**
   * Stops and resets the recorder but keeps no record of the file; after reset the recorder can be
   * set up again by setUpMediaRecorder.
   */
  fun cancelRecording() {
    recording = false
    if (mediaRecorder == null) {
      return
    }

    try {
      if (mediaRecorder != null) {
        mediaRecorder!!.stop()
      }
      if (mediaRecorder != null) {
        mediaRecorder!!.reset()
      }
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  /**
   * After stopping, it rewrites the file's first timestamps if needed, adds the video to
   * MediaStore and the local database, and opens the editor with the file path. The MediaStore and
   * database steps run even if the rewrite threw.
   */
  fun stopRecording() {
    recording = false
    if (mediaRecorder == null) {
      return
    }
    try {
      if (mediaRecorder != null) {
        mediaRecorder!!.stop()
      }
      if (mediaRecorder != null) {
        mediaRecorder!!.reset()
      }
      fixVideoTimestamps(File(outputFilePath!!))
    } catch (e: IOException) {
      e.printStackTrace()
    }
    val uri = SystemUtils.insertVideoToMediaStore(activity!!, outputFilePath!!)
    // A UUID string is 36 characters, so removing its 4 dashes leaves a 32-character hex id.
    val videoID = UUID.randomUUID().toString().replace("-", "")
    VideoDatabaseHelper.getInstance()
        .insertVideoDefault(videoID, outputFilePath!!, uri.toString(), 3)

    val intent = Intent(getActivity(), EditVideoActivity::class.java)
    intent.putExtra("video_path", outputFilePath)
    startActivity(intent)
  }

  /**
   * Unchecking Auto fires the toggle listener only if it was checked, and that applies the old ISO
   * in manual mode. The lines after it then store the new dial value and send it.
   */
  override fun onScaleChanged(oldVal: Int, newVal: Float) {
    autoToggle!!.setChecked(false)
    isoValue = newVal.toInt()
    focusText!!.text = "iso " + isoValue
    setManualParameters()
    updatePreview()
  }

  /**
   * The value label is shown only while the dial is being turned.
   */
  override fun onRotatingStateChanged(rotating: Boolean, cancel: Boolean) {
    if (rotating) {
      focusText!!.setVisibility(View.VISIBLE)
    } else {
      focusText!!.setVisibility(View.GONE)
    }
  }

  // Rewrites the file when the first sample delta of a track is too large
  @Throws(IOException::class) private fun fixVideoTimestamps(recorded: File) {
    // Each track's first time-to-sample entry is checked; a delta above 10000 is set to 3000 in
    // the parsed boxes, so 45000 becomes 3000 and 9000 stays as it is.
    val dataSource = FileDataSourceImpl(recorded)

    val file = IsoFile(dataSource)
    val trackBoxes = file.movieBox.getBoxes(TrackBox::class.java)
    var needsWork = false

    for (trackBox in trackBoxes) {
      val trackBoxEntries = trackBox.mediaBox.mediaInformationBox.sampleTableBox.timeToSampleBox.entries
      val entry0 = trackBoxEntries[0]
      if (entry0.delta > 10000) {
        needsWork = true
        entry0.delta = 3000L
      }
    }

    // Only if some track changed does it build a new movie from all tracks, carrying over the
    // movie matrix so the rotation is kept. It then deletes the recorded file and writes the
    // rebuilt MP4 at the same path.
    if (needsWork) {
      val movie = Movie()
      for (trackBox in trackBoxes) {
        movie.addTrack(Mp4TrackImpl(dataSource.toString() + "[" + trackBox.trackHeaderBox.trackId + "]", trackBox))
      }
      val container = file.movieBox
      movie.setMatrix(container.movieHeaderBox.matrix)
      val output = DefaultMp4Builder().build(movie)
      recorded.delete()
      val channel = RandomAccessFile(recorded.path, "rw").channel
      output.writeContainer(channel)
      channel.close()
      Log.d(logTag, "Finished correcting raw video")
    }
  }

  /**
   * Stops the accelerometer updates registered in onViewCreated, so events no longer arrive after
   * the views are gone.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    if (orientationListener != null)
      sensorManager!!.unregisterListener(orientationListener)
  }

  /**
   * Toggles between index 0 and 1 and fully reopens the camera at the current texture size; any
   * other index is left alone.
   */
  fun switchCamera() {
    if (cameraIndex == 0) {
      cameraIndex = 1
      closeCamera()
      openCamera(textureView!!.width, textureView!!.height)
    } else if (cameraIndex == 1) {
      cameraIndex = 0
      closeCamera()
      openCamera(textureView!!.width, textureView!!.height)
    }
  }

  /**
   * Needs an existing builder and resends at once; the value holds only until a new builder is
   * made.
   */
  fun setAwbMode(awbmode: Int) {
    previewRequestBuilder!!.set(CaptureRequest.CONTROL_AWB_MODE, awbmode)
    updatePreview()
  }

  /**
   * Writes only to the request and leaves the exposureTime field as it is. Camera2 honours this
   * value only while auto exposure is off.
   */
  fun applyExposureTime(exptime: Long) {
    if (previewRequestBuilder == null) {
      return
    }
    previewRequestBuilder!!.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exptime)
    updatePreview()
  }

  fun getExposureTime(): Long {
    return exposureTime
  }

  /**
   * Called from onConfigured with the stored ISO, where the builder is always set; like exposure,
   * it takes effect only when auto exposure is off.
   */
  fun applySensitivity(newSens: Int) {
    previewRequestBuilder!!.set(CaptureRequest.SENSOR_SENSITIVITY, newSens)
    updatePreview()
  }

  /**
   * Uses torch mode, so the light stays on continuously during preview and recording.
   */
  fun enableFlash() {
    if (previewRequestBuilder != null) {
      previewRequestBuilder!!.set(CaptureRequest.FLASH_MODE,
          CaptureRequest.FLASH_MODE_TORCH)
      updatePreview()
      flashOn = true
    }
  }

  fun disableFlash() {
    if (previewRequestBuilder != null) {
      previewRequestBuilder!!.set(CaptureRequest.FLASH_MODE,
          CaptureRequest.FLASH_MODE_OFF)
      updatePreview()
      flashOn = false
    }
  }

  /**
   * onOpened releases the permit only after the preview session is requested, so closeCamera
   * cannot run before the device field is set. Disconnect and error also release it and drop the
   * device, and an error also closes the activity.
   */
  private val cameraStateCallback = object : CameraDevice.StateCallback() {

    override fun onOpened(currentCameraDevice: CameraDevice) {
      cameraDevice = currentCameraDevice
      createPreviewSession()
      cameraOpenCloseLock.release()
      if (null == textureView) {
        return
      }
      configureTransform(textureView!!.width, textureView!!.height)
    }

    override fun onDisconnected(currentCameraDevice: CameraDevice) {
      cameraOpenCloseLock.release()
      currentCameraDevice.close()
      cameraDevice = null
    }

    override fun onError(currentCameraDevice: CameraDevice, error: Int) {
      cameraOpenCloseLock.release()
      currentCameraDevice.close()
      cameraDevice = null
      if (null != activity) {
        activity!!.finish()
      }
    }

  }

  /**
   * The first available texture opens the camera, and size changes redo the transform. Returning
   * true from onSurfaceTextureDestroyed lets the view release the SurfaceTexture itself.
   */
  private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
      openCamera(width, height)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
      configureTransform(width, height)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
      return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

    }
  }

  /**
   * Recomputes the preview transform from the display's current size on every accelerometer event,
   * whatever the sensor values.
   */
  private val orientationListener = object : SensorEventListener {
    override fun onSensorChanged(sensorEvent: SensorEvent) {
      val display = getActivity()!!.getWindowManager().getDefaultDisplay()
      val deviceWidth = display.width
      val deviceHeight = display.height
      configureTransform(deviceWidth, deviceHeight)
    }

    override fun onAccuracyChanged(sensor: Sensor, i: Int) {
    }
  }

  /**
   * The two tables map Surface rotation constants to MediaRecorder orientation hints in degrees,
   * one for 90-degree sensors and one for 270-degree sensors.
   */
  companion object {

    private val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private val orientationHint90 = SparseIntArray()

    private val SENSOR_ORIENTATION_INVERSE_DEGREES = 270
    private val orientationHint270 = SparseIntArray()

    init {
      orientationHint90.append(Surface.ROTATION_0, 90)
      orientationHint90.append(Surface.ROTATION_90, 0)
      orientationHint90.append(Surface.ROTATION_180, 270)
      orientationHint90.append(Surface.ROTATION_270, 180)
    }

    init {
      orientationHint270.append(Surface.ROTATION_0, 270)
      orientationHint270.append(Surface.ROTATION_90, 180)
      orientationHint270.append(Surface.ROTATION_180, 90)
      orientationHint270.append(Surface.ROTATION_270, 0)
    }

    private val logTag = "Camera2VideoFragment"
    private val permissionRequestCode = 1

    private val DIALOG_TAG = "dialog"

    /**
     * Returns the first size in list order that is exactly 16:9 by integer arithmetic and at most
     * 1280 wide. 1280x720 matches because 720*16/9 is 1280, and 1920x1080 is too wide. If none
     * match, it falls back to the last listed size.
     */
    private fun chooseVideoSize(videoSize: Array<Size>): Size {
      for (size in videoSize) {
        if (size.width == size.height * 16 / 9 && size.width <= 1280) {
          return size
        }
      }
      Log.e(logTag, "Couldn't find any suitable video size")
      return videoSize[videoSize.size - 1]
    }
    /**
     * Recording with sound needs both the camera and the microphone permission.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
  }
}
