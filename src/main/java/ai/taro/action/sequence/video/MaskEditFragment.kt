/*
 * Hosts a mask-painting editor for the frame that the host EditVideoActivity has selected.
 * onCreateView builds the MaskDoodleView from that activity's mask and cutout, and hands any
 * bitmap passed to onBitmapReady back to applyMask. onViewCreated then puts the view into the
 * inflated layout and wires the tool, size, undo/redo, zoom, save and close buttons. The gesture
 * callback keeps the history and zoom icons in step with the doodle view's state. mDoodleView is
 * shared by all of these handlers, so onCreateView must run before any of them.
 */
package ai.taro.action.sequence.video

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import cn.hzw.doodle.MaskDoodleView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvevik.baselib.widget.VerticalSeekBar
import unnamed.Analytics
import unnamed.AnalyticsEvent
import unnamed.DisplayUtils
import unnamed.DoodleBrush
import unnamed.DoodleGestureHandler
import unnamed.DoodleTouchHandler
import unnamed.FrameCallback
import unnamed.GestureListener
import unnamed.R
import unnamed.SolidColor

@Route(path = "/sequence/MaskEditFragment")
class MaskEditFragment : Fragment() {
    /**
     * Set only in onCreateView; any handler reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDoodleView: MaskDoodleView

    // Support Fragment 28 has no requireView().
    private fun requireView(): View = view ?: throw IllegalStateException("MaskEditFragment has no view")

    /**
     * The doodle view is built here, before the layout exists, and is only attached to fl_content
     * in onViewCreated. The mask and cutout are read once, when the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = this.context
        // The unchecked cast throws ClassCastException if the host activity is not an
        // EditVideoActivity.
        val mask = (activity as EditVideoActivity).getSelectedFrameMask()
        val cutout = (activity as EditVideoActivity).getSelectedFrameCutout()
        val frameCallback = object : FrameCallback {
            override fun onStart(doodle: DoodleBrush) {
            }

            // Whatever bitmap the doodle view delivers goes straight to the activity's applyMask.
            override fun onBitmapReady(doodle: DoodleBrush, bitmap: Bitmap, callback: Runnable) {
                (activity as EditVideoActivity).applyMask(bitmap)
            }
        }

        mDoodleView = MaskDoodleView(context, mask, cutout, frameCallback)

        val callback = object : DoodleGestureHandler.Callback {
            override fun onScaleChanged() {
                // Pinch or other gesture scale changes refresh the zoom button icons, just as the
                // zoom buttons do.
                updateZoomIcons()
            }

            override fun onTouchPoint(doodle: DoodleBrush, x: Float, y: Float) {
            }

            override fun onSelectionChanged(doodle: DoodleBrush, listener: GestureListener, value: Boolean) {
            }

            // Any change to the doodle hides both size seekbars. Each history icon then shows its
            // drawable or a transparent shape, based on canRedo() for redo and canUndo() for undo.
            override fun onDoodleChanged() {
                // Uses view?. so a missing view skips hiding the seekbars; the icon updates below
                // go through requireView instead.
                view?.findViewById<VerticalSeekBar>(R.id.seekbar_brush)?.visibility = View.GONE
                view?.findViewById<VerticalSeekBar>(R.id.seekbar_eraser)?.visibility = View.GONE
                if (mDoodleView.canRedo()) {
                    requireView().findViewById<ImageView>(R.id.iv_redo).setImageDrawable(activity!!.resources.getDrawable(R.mipmap.ic_redo))
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_redo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
                }
                if (mDoodleView.canUndo()) {
                    requireView().findViewById<ImageView>(R.id.iv_undo).setImageDrawable(activity!!.resources.getDrawable(R.mipmap.ic_undo))
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_undo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
                }
            }
        }
        // Touches on the doodle view pass through DoodleTouchHandler to this gesture handler,
        // which reports back through the callback above.
        val gestureHandler = DoodleGestureHandler(mDoodleView, callback)
        mDoodleView.setIsDrawableOutside(true)
        mDoodleView.setDefaultTouchDetector(DoodleTouchHandler(context, gestureHandler))
        // The inflated layout is returned without the doodle view.
        return inflater.inflate(R.layout.fragment_mask_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 makes the doodle view the first child, so FrameLayout draws it beneath the
        // buttons in fl_content, and the buttons get touches first.
        val content = requireView().findViewById<FrameLayout>(R.id.fl_content)
        content.addView(mDoodleView, 0)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
            // The `is` check lets the activity skip onMaskEditorClosed when it is not an
            // EditVideoActivity.
            if (activity is EditVideoActivity) {
                (activity as EditVideoActivity).onMaskEditorClosed()
            }
        }
        // Selecting the brush shows only its own seekbar, highlights its icon and paints in red.
        // It restores the size last left on the brush seekbar.
        requireView().findViewById<ImageView>(R.id.iv_bruash).setOnClickListener {
            requireView().findViewById<VerticalSeekBar>(R.id.seekbar_brush).visibility = View.VISIBLE
            requireView().findViewById<VerticalSeekBar>(R.id.seekbar_eraser).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_bruash).background = resources.getDrawable(R.mipmap.ic_edit_select_bg)
            requireView().findViewById<ImageView>(R.id.iv_eraser).background = null
            // Each tool keeps its own size in its seekbar. For example, with the brush seekbar at
            // 20 and the eraser seekbar at 40, switching back to the brush sets size 20.
            mDoodleView.setSize(requireView().findViewById<VerticalSeekBar>(R.id.seekbar_brush).progress)
            mDoodleView.setColor(SolidColor(Color.RED))
            Analytics.trackEvent(activity, AnalyticsEvent.点击画笔)
        }
        requireView().findViewById<ImageView>(R.id.iv_eraser).setOnClickListener {
            requireView().findViewById<VerticalSeekBar>(R.id.seekbar_eraser).visibility = View.VISIBLE
            requireView().findViewById<VerticalSeekBar>(R.id.seekbar_brush).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_eraser).background = resources.getDrawable(R.mipmap.ic_edit_select_bg)
            requireView().findViewById<ImageView>(R.id.iv_bruash).background = null
            mDoodleView.setSize(requireView().findViewById<VerticalSeekBar>(R.id.seekbar_eraser).progress)
            // The eraser paints with a transparent colour instead of red, at the size held by the
            // eraser seekbar.
            mDoodleView.setColor(SolidColor(Color.TRANSPARENT))
            Analytics.trackEvent(activity, AnalyticsEvent.点击橡皮擦)
        }
        // Both seekbar listeners apply the size on every progress change, whether or not fromUser
        // is true. The size goes to whichever tool is currently set on the doodle view.
        requireView().findViewById<VerticalSeekBar>(R.id.seekbar_eraser).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mDoodleView.setSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        requireView().findViewById<VerticalSeekBar>(R.id.seekbar_brush).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mDoodleView.setSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // After undo(), the undo icon is only blanked when canUndo() is false. The redo icon is set either
        // way, because undoing can enable redo.
        requireView().findViewById<ImageView>(R.id.iv_undo).setOnClickListener {
            mDoodleView.undo()
            if (!mDoodleView.canUndo()) {
                requireView().findViewById<ImageView>(R.id.iv_undo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
            }
            if (!mDoodleView.canRedo()) {
                requireView().findViewById<ImageView>(R.id.iv_redo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_redo).setImageDrawable(activity!!.resources.getDrawable(R.mipmap.ic_redo))
            }
        }
        // This mirrors undo: after redo(), redo is blanked when canRedo() is false, and the undo icon
        // is refreshed from canUndo().
        requireView().findViewById<ImageView>(R.id.iv_redo).setOnClickListener {
            mDoodleView.redo()
            if (!mDoodleView.canRedo()) {
                requireView().findViewById<ImageView>(R.id.iv_redo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
            }
            if (!mDoodleView.canUndo()) {
                requireView().findViewById<ImageView>(R.id.iv_undo).setImageDrawable(activity!!.resources.getDrawable(R.drawable.shape_rectangle_tran_bg))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_undo).setImageDrawable(activity!!.resources.getDrawable(R.mipmap.ic_undo))
            }
        }
        // Zoom only acts once isReady() is true; the pivot is the screen centre converted into
        // doodle coordinates.
        requireView().findViewById<ImageView>(R.id.iv_zoom_up).setOnClickListener {
            if (mDoodleView.isReady()) {
                // zoom around the centre of the screen
                val x = DisplayUtils.getScreenWidth() / 2
                // Integer division gives the centre, for example x = 540 and y = 960 on a 1080 by
                // 1920 screen. toX and toY then map these screen points into doodle space.
                val y = DisplayUtils.getScreenHeight() / 2
                val doodleScale = mDoodleView.doodleScale

                // Adds a fixed 0.1 step in Double arithmetic, so a scale of 1.0 becomes 1.1 before
                // the toFloat conversion.
                mDoodleView.setDoodleScale((doodleScale + 0.1).toFloat(), mDoodleView.toX(x.toFloat()), mDoodleView.toY(y.toFloat()))
                updateZoomIcons()
            }
            // The event is tracked on every tap, even when isReady() is false and no zoom happens.
            Analytics.trackEvent(activity, AnalyticsEvent.点击放大)
        }
        requireView().findViewById<ImageView>(R.id.iv_zoom_down).setOnClickListener {
            if (mDoodleView.isReady()) {
                // zoom around the centre of the screen
                val x = DisplayUtils.getScreenWidth() / 2
                val y = DisplayUtils.getScreenHeight() / 2
                val doodleScale = mDoodleView.doodleScale

                // Subtracts the same 0.1 step, so 1.0 becomes 0.9. A grey zoom icon only changes
                // the image, and this click handler still runs.
                mDoodleView.setDoodleScale((doodleScale - 0.1).toFloat(), mDoodleView.toX(x.toFloat()), mDoodleView.toY(y.toFloat()))
                updateZoomIcons()
            }
            // Like zoom in, this is tracked on every tap, whether or not isReady() allowed a zoom.
            Analytics.trackEvent(activity, AnalyticsEvent.点击缩小)
        }
        requireView().findViewById<ImageView>(R.id.iv_save).setOnClickListener {
            // Save calls save() before leaving. The close button pops the back stack without calling
            // it.
            mDoodleView.save()
            // The back stack is popped first and onMaskEditorClosed is called after it, in the
            // same order as the close button.
            activity?.supportFragmentManager?.popBackStack()
            if (activity is EditVideoActivity) {
                (activity as EditVideoActivity).onMaskEditorClosed()
            }
        }
    }

    /**
     * This runs after the button zooms and from onScaleChanged during gestures. Grey icons show
     * when canZoomIn() or canZoomOut() is false.
     */
    private fun updateZoomIcons() {
        // Each zoom icon is set on its own, from canZoomIn() for zoom up and canZoomOut() for zoom
        // down, so both can be grey or both active.
        if (!mDoodleView.canZoomIn()) {
            requireView().findViewById<ImageView>(R.id.iv_zoom_up).setImageResource(R.mipmap.ic_zoom_up_gray)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_zoom_up).setImageResource(R.mipmap.ic_zoom_up)
        }
        if (!mDoodleView.canZoomOut()) {
            requireView().findViewById<ImageView>(R.id.iv_zoom_down).setImageResource(R.mipmap.ic_zoom_down_gray)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_zoom_down).setImageResource(R.mipmap.ic_zoom_down)
        }
    }

}
