/*
 * Places one PullSwitchView per action frame along the horizontal axis, at the point where the
 * frame's timestamp falls between start and end. Setting actionFrames adds or removes children to
 * match the list size, and each layout pass sets every switch's checked state from its frame's
 * isSkipped flag. Frames and switches are linked both ways: a toggled switch marks its frame and
 * notifies onFrameSkipChangedListener, an outside skip change updates the switch, and a selected
 * frame makes its switch bounce. Children are matched to frames by index, so list order and child
 * order must agree.
 */
package ai.taro.action.sequence.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import unnamed.ActionFrame
import unnamed.OnFrameSkipChangedListener

class PullSwitchLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewGroup(context, attrs), ActionFramesOverlay.OnActionFrameSelectedListener,
        PullSwitchView.OnCheckedChangeListener, OnFrameSkipChangedListener {

    /**
     * Span of the time window used to turn timestamps into x positions.
     */
    private val duration
        get() = end - start

    var onFrameSkipChangedListener: OnFrameSkipChangedListener? = null
    var childWidth = 50
    var start = 0L
        set(value) {
            field = value
            requestLayout()
        }
    var end = 0L
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Children are added or removed only at the tail; existing switches are reused for whatever
     * frames now sit at their index.
     */
    var actionFrames: ArrayList<ActionFrame>? = null
        set(value) {
            field = value
            val size = value?.size ?: 0
            when {
                size > childCount -> {
                    for (i in childCount until size) {
                        PullSwitchView(context).also {
                            it.onCheckedChangeListener = this
                            addView(it)
                        }
                    }
                }
                size < childCount -> {
                    for (i in childCount - 1 downTo size) {
                        removeView(getChildAt(i))
                    }
                }
            }
            requestLayout()
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        actionFrames?.let {
            for (index in 0 until it.size) {
                val frame = it[index].let {
                    actionFrames?.run {
                        if (index >= size) return
                    }
                    it
                }
                (getChildAt(index) as PullSwitchView).run {
                    // setChecked(true) on an already checked switch reports false then true to
                    // onCheckedChanged, so a layout pass can rewrite isSkipped and notify the skip
                    // listener.
                    setChecked(!frame.isSkipped)
                    ((frame.timestamp - start) * 1.0f / duration * (right - left)).let {
                        layout(
                                (it - childWidth / 2).toInt(),
                                0,
                                (it + childWidth / 2).toInt(),
                                bottom - top
                        )
                    }
                }
            }
        }
    }

    /**
     * Finds the frame by equality in the list and bounces the switch at the same index.
     */
    override fun onActionFrameSelected(frame: ActionFrame?) {
        if (frame == null) return
        actionFrames?.run {
            (getChildAt(indexOf(frame)) as PullSwitchView).run {
                animateBounce()
            }
        }
    }

    /**
     * The child's index is the frame's index; a checked switch means the frame is not skipped.
     */
    override fun onCheckedChanged(view: PullSwitchView, checked: Boolean) {
        indexOfChild(view).let {
            actionFrames?.run {
                get(it).apply {
                    isSkipped = !checked
                    onFrameSkipChangedListener?.onFrameSkipChanged(this)
                }
            }
        }
    }

    /**
     * Updating the switch may itself call onCheckedChanged, which also notifies the listener, so
     * one change can be reported more than once.
     */
    override fun onFrameSkipChanged(frame: ActionFrame) {
        actionFrames?.run {
            val indexOfFrame = indexOf(frame)
            val pullSwitchView = getChildAt(indexOfFrame) as PullSwitchView
            pullSwitchView.setChecked(!frame.isSkipped)
            onFrameSkipChangedListener?.onFrameSkipChanged(frame)
        }
    }
}
