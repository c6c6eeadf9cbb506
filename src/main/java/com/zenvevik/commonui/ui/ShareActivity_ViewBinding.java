/*
 * Assigns ShareActivity's four layout fields from a source view by id; each view is required and
 * type-checked, and no click listeners are attached. unbind nulls those fields and clears target,
 * so it should run once per binding, and a second call throws IllegalStateException.
 */
package com.zenvevik.commonui.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import unnamed.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; construction fails at the first id that is missing from source or
   * has the wrong widget type.
   */
  @UiThread
  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_share_not_cn = Utils.findRequiredViewAsType(source, R.id.ll_share_not_cn, "field 'll_share_not_cn'", LinearLayout.class);
    target.ll_share_cn = Utils.findRequiredViewAsType(source, R.id.ll_share_cn, "field 'll_share_cn'", LinearLayout.class);
    target.progressbar_container = Utils.findRequiredViewAsType(source, R.id.progressbar_container, "field 'progressbar_container'", FrameLayout.class);
    target.tv_compress_progress = Utils.findRequiredViewAsType(source, R.id.tv_compress_progress, "field 'tv_compress_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_share_not_cn = null;
    target.ll_share_cn = null;
    target.progressbar_container = null;
    target.tv_compress_progress = null;

    this.target = null;
  }
}
