/*
 * Connects TaroGuideVideoDialog's three annotated view fields to views found by id in a source
 * view, and clears them again; ButterKnife.bind creates it, and unbind undoes it.
 */
package com.zenvevik.record.dialog;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;
import butterknife.internal.Utils;

public class TaroGuideVideoDialog_ViewBinding<T extends TaroGuideVideoDialog> implements Unbinder {
  protected T target;

  @android.support.annotation.UiThread
  public TaroGuideVideoDialog_ViewBinding(T target, android.view.View source) {
    this.target = target;

    // Each lookup fails with the quoted field description when the id is missing from source or
    // the view has another type.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    target.closeLayout = Utils.findRequiredViewAsType(source, R.id.closeLayout, "field 'closeLayout'", android.widget.FrameLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", android.widget.RelativeLayout.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.player = null;
    target.closeLayout = null;
    target.rootLayout = null;

    this.target = null;
  }
}
