/*
 * Callback carrying the ActionFrame whose skip flag changed.
 */
package unnamed

/**
 * Told when an action frame's skip flag has changed (by its pull switch or the editor).
 */
interface OnFrameSkipChangedListener {
    fun onFrameSkipChanged(frame: ActionFrame)
}
