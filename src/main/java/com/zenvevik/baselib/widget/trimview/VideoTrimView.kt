package com.zenvevik.baselib.widget.trimview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import unnamed.R

/**
 * This view handles trimming and playing a video through a beginning and end handle
 * and a playhead.
 */
class VideoTrimView(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
	private var seekListener: OnSeekListener? = null

	/**
	 * The trim begin time, in the units of [duration].
	 */
	var trimBegin: Long
		get() = (duration * (trimRect.left - trimBounds.left) / trimBounds.width()).toLong()
		set(begin) = setTrimBeginPosition(
				(trimBounds.width() * begin).toFloat() / duration + trimBounds.left
		)

	private var trimBeginValue: Long = 0

	private fun createHandleAnimator(handle: TrimHandleView, stretched: Boolean): Animator {
		// The "stretch" string must match TrimHandleView.stretch, which is found by reflection.
		// The animator is started before it is returned.
		val animator = ObjectAnimator.ofFloat(handle, "stretch", if (stretched) 1f else 0f)
		animator.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
		animator.interpolator = DecelerateInterpolator()
		animator.start()
		return animator
	}

	private var beginAnimator: Animator? = null

	private fun animateBeginHandle(stretched: Boolean) {
		// Cancels the running animation so a quick down/up does not leave two animators driving
		// the same handle.
		beginAnimator?.cancel()
		beginAnimator = createHandleAnimator(beginHandle, stretched)
	}

	private var endAnimator: Animator? = null

	private fun animateEndHandle(stretched: Boolean) {
		endAnimator?.cancel()
		endAnimator = createHandleAnimator(endHandle, stretched)
	}

	/* background */
	private var borderWidth: Int = resources.getDimensionPixelSize(R.dimen.video_trim_view_container_border_width)
	/* handle */
	private var handleWidth: Int = resources.getDimensionPixelSize(R.dimen.trimview_view_handle_width)
	/* playhead */
	private var playheadWidth: Int = resources.getDimensionPixelSize(R.dimen.trimview_view_playhead_width)
	/* enables easier grabbing of the handles */
	private val handleTouchableWidth: Float = resources.getDimension(R.dimen.video_trim_view_handle_touchable_width)

	/**
	 * Shrinks the padding by half a handle so the handle centres sit on the border. The result is
	 * never negative.
	 */
	override fun getPaddingLeft(): Int = Math.max(super.getPaddingLeft() - handleWidth / 2 + borderWidth / 2, 0)

	override fun getPaddingRight(): Int = Math.max(super.getPaddingRight() - handleWidth / 2 + borderWidth / 2, 0)

	init {
		inflate(context, R.layout.trimview_videotrimview, this)

		setWillNotDraw(false)
		clipToPadding = false
	}

	/**
	 * Every touch goes to this view, so the children never receive events.
	 */
	override fun onInterceptTouchEvent(ev: MotionEvent) = true

	override fun onTouchEvent(event: MotionEvent): Boolean {
		val x = event.getX(0)

		if (event.actionMasked == MotionEvent.ACTION_DOWN) {
			// The begin handle is tested first, so it wins when the two touch zones overlap.
			if (x >= beginHandle.x - handleTouchableWidth / 2 && x <= beginHandle.x + handleTouchableWidth / 2) {
				animateBeginHandle(true)
				dragMode = Drag_Mode_Start
			} else if (x >= endHandle.x - handleTouchableWidth / 2 && x <= endHandle.x + handleTouchableWidth / 2) {
				animateEndHandle(true)
				dragMode = Drag_Mode_End
			} else if (x >= trimRect.left && x <= trimRect.right) {
				// A down outside the handles and the trim window leaves dragMode unchanged, so the
				// following moves are ignored.
				dragMode = Drag_Mode_Playhead
			}
		} else if (event.actionMasked == MotionEvent.ACTION_UP) {
			when (dragMode) {
				Drag_Mode_Start -> animateBeginHandle(false)
				Drag_Mode_End -> animateEndHandle(false)
			}
			dragMode = Drag_Mode_None
		} else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
			when (dragMode) {
				Drag_Mode_Start -> {
					// The playhead follows the dragged handle, clamped into the new trim window.
					setTrimBeginPosition(x)
					updatePlayhead(x, true)
				}
				Drag_Mode_End -> {
					setTrimEndPosition(x)
					updatePlayhead(x, true)
				}
				Drag_Mode_Playhead -> updatePlayhead(Math.max(trimRect.left, Math.min(x, trimRect.right)), true)
			}
		}

		return true
	}

	private fun setTrimBeginPosition(position: Float) {
		var x = position

		// The minimum-gap clamp runs last, so it beats the bounds clamp. With duration 100,
		// minClipDuration 20 and width 200, begin stays at least 40 px left of end.
		x = Math.max(x, trimBounds.left.toFloat())
		x = Math.min(x, trimRect.right - (minClipDuration / duration.toFloat()) * trimBounds.width())
		beginHandle.x = x - handleWidth / 2
		grayOverlay.setBegin(x)
		trimRect.left = x

		// Time values are cached so positions can be rebuilt after relayout or restore.
		trimBeginValue = trimBegin
	}

	private fun setTrimEndPosition(position: Float) {
		var x = position

		x = Math.min(x, trimBounds.right.toFloat())
		x = Math.max(x, trimRect.left + (minClipDuration / duration.toFloat()) * trimBounds.width())
		endHandle.x = x - handleWidth / 2
		grayOverlay.setEnd(x)
		trimRect.right = x

		trimEndValue = trimEnd
	}

	private var progressValue: Long = 0

	/**
	 * The video progress as a time in the units used by [duration].
	 */
	var progress: Long
		get() = (duration * (playhead.x + playheadWidth / 2 - trimBounds.left) / trimBounds.width()).toLong()
		set(progressMs) = updatePlayhead(
				(trimBounds.width() * progressMs).toFloat() / duration + trimBounds.left,
				false
		)

	private fun updatePlayhead(position: Float, fromUser: Boolean) {
		// plausible range given the extents of the timeline's scrub bar
		val clamped = Math.max(trimRect.left, Math.min(position, trimRect.right))

		playhead.x = clamped - playheadWidth / 2
		progressValue = progress

		// Also fires for programmatic moves, including every layout pass, with fromUser false.
		seekListener?.onSeek(progress, fromUser)
	}

	/**
	 * -1 makes the first layout place the end at duration.
	 */
	private var trimEndValue: Long = -1

	protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		// re-layout gray overlay, handles and playhead
		paddedBounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)

		trimBounds.set(paddedBounds)
		// Inset by half a handle so the handle centres mark the trim edges.
		trimBounds.left += handleWidth / 2
		trimBounds.right -= handleWidth / 2

		// Resets to full bounds before restoring. The begin clamp reads trimRect.right, so it must
		// not keep a stale right edge.
		trimRect.left = trimBounds.left.toFloat()
		trimRect.right = trimBounds.right.toFloat()

		grayOverlay.setBounds(trimBounds)

		// Children are laid out only on change. The positions below are reapplied on every pass.
		if (changed) {
			grayOverlay.layout(0, 0, right - left, bottom - top)
			beginHandle.layout(trimBounds.left - handleWidth / 2, paddedBounds.top, trimBounds.left + handleWidth / 2, paddedBounds.bottom)
			endHandle.layout(trimBounds.right - handleWidth / 2, paddedBounds.top, trimBounds.right + handleWidth / 2, paddedBounds.bottom)
			playhead.layout(paddedBounds.left, 0, paddedBounds.left + playheadWidth, height)
		}

		// after re-layout, update the position of gray overlay, handles and playhead
		trimBegin = trimBeginValue
		trimEnd = trimEndValue
		progress = progressValue
	}

	override fun onSaveInstanceState(): Parcelable? {
		val bundle = Bundle()
		bundle.putParcelable("superViewInstanceState", super.onSaveInstanceState())
		// Times are saved rather than pixels, so they map onto a new width. Restore only sets the
		// caches, which the next onLayout applies.
		bundle.putLong("trimBegin", trimBeginValue)
		bundle.putLong("trimEnd", trimEndValue)
		bundle.putLong("progress", progressValue)
		return bundle
	}

	override fun onRestoreInstanceState(state: Parcelable) {
		if (state is Bundle) {
			super.onRestoreInstanceState(state.getParcelable("superViewInstanceState"))
			trimBeginValue = state.getLong("trimBegin")
			trimEndValue = state.getLong("trimEnd")
			progressValue = state.getLong("progress")
		} else {
			super.onRestoreInstanceState(state)
		}
	}

	private var dragMode: Int = Drag_Mode_None

	private val paddedBounds = Rect()
	private val trimBounds = Rect()

	/**
	 * The bar that indicates playback position.
	 */
	private lateinit var playhead: View

	/**
	 * The grey rectangle overlay drawn in front of the regions
	 * that should be trimmed off.
	 */
	private lateinit var grayOverlay: TimelineGrayOverlayView

	/**
	 * The handle for adjusting the begin trim position.
	 */
	private lateinit var beginHandle: TrimHandleView

	/**
	 * The handle for adjusting the end trim position.
	 */
	private lateinit var endHandle: TrimHandleView

	// The children are looked up here, after their declarations; the layout is inflated above.
	init {
		grayOverlay = findViewById<TimelineGrayOverlayView>(R.id.grayoverlay)!!
		playhead = findViewById<View>(R.id.playhead)!!
		beginHandle = findViewById<TrimHandleView>(R.id.begin)!!
		endHandle = findViewById<TrimHandleView>(R.id.end)!!
	}

	/**
	 * The minimum length of the clip, a.k.a.
	 * the minimum width of the trim view's window.
	 * The unit should be the same as the unit of `duration`.
	 */
	var minClipDuration: Long = 20

	/**
	 * Divisor in every time/pixel mapping.
	 */
	var duration: Long = 100

	/**
	 * The trim end time, in the units of [duration].
	 * A negative value sets the end to [duration].
	 */
	var trimEnd: Long
		get() = (duration * (trimRect.right - trimBounds.left) / trimBounds.width()).toLong()
		set(end) {
			// Any negative value, not just -1, means the full duration.
			val clampedEnd = if (end < 0) duration else end

			setTrimEndPosition((trimBounds.width() * clampedEnd).toFloat() / duration + trimBounds.left)
		}

	private val trimRect = RectF()

	var onSeekListener: OnSeekListener?
		get() = seekListener
		set(listener) {
			seekListener = listener
		}

	interface OnSeekListener {
		fun onSeek(progress: Long, fromUser: Boolean)
	}

	companion object {
		private const val Drag_Mode_None = 0
		private const val Drag_Mode_Start = 1
		private const val Drag_Mode_End = 2
		private const val Drag_Mode_Playhead = 3
	}
}
