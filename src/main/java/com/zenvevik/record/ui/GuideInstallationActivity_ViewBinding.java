/*
 * Wires GuideInstallationActivity's views for Butter Knife. The constructor fills closeLayout,
 * verticalViewPager and lineLayout and sends clicks on closeLayout and iv_close to onViewClicked;
 * unbind undoes this and may run only once.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.VerticalViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuideInstallationActivity_ViewBinding<T extends GuideInstallationActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View closeLayoutView;

  private View ivCloseView;

  @UiThread
  public GuideInstallationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the source view lacks the id, so every id bound here must be in
    // the layout.
    view = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(view, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    closeLayoutView = view;
    // The debouncing listener ignores more clicks until a runnable it posts enables clicks again,
    // and it passes the view on so the handler can check the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.verticalViewPager = Utils.findRequiredViewAsType(source, R.id.verticalViewPager, "field 'verticalViewPager'", VerticalViewPager.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.lineLayout, "field 'lineLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeLayout = null;
    target.verticalViewPager = null;
    target.lineLayout = null;

    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;

    this.target = null;
  }
}
