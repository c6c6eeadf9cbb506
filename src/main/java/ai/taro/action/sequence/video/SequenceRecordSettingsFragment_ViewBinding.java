/*
 * Binds the settings layout's views into SequenceRecordSettingsFragment and forwards their clicks.
 * Thirteen fields are set. Four views become fields only. The other nine are looked up once, cast
 * to their field type, held here and given a click listener that calls onViewClicked. unbind
 * undoes both halves, nulling the fragment's fields and detaching the nine listeners, and it can
 * run only once per binding.
 */
package ai.taro.action.sequence.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.RulerView;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SequenceRecordSettingsFragment_ViewBinding<T extends SequenceRecordSettingsFragment> implements Unbinder {
  protected T target;

  /**
   * These nine references exist so unbind can remove the listeners even after the fragment's own
   * fields are cleared.
   */
  private View shutterView;

  private View balanceView;

  private View flashView;

  private View otherView;

  private View autoWhiteBalanceView;

  private View sunWhiteBalanceView;

  private View cloudyWhiteBalanceView;

  private View lightWhiteBalanceView;

  private View screenWhiteBalanceView;
  @UiThread
  public SequenceRecordSettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rleft_layout = Utils.findRequiredViewAsType(source, R.id.rleft_layout, "field 'rleft_layout'", LinearLayout.class);
    // The lookup and the cast are separate steps so one found view serves both the field and the
    // click listener; a missing view, or one of the wrong type, throws with the description given.
    view = Utils.findRequiredView(source, R.id.rshutterLayout, "field 'rshutterLayout' and method 'onViewClicked'");
    target.rshutterLayout = Utils.castView(view, R.id.rshutterLayout, "field 'rshutterLayout'", FrameLayout.class);
    shutterView = view;
    // Each listener passes the clicked view itself and onViewClicked compares its id, so all nine
    // share one handler. The debouncing base class drops taps that arrive before the last one was
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbalanceLayout, "field 'rbalanceLayout' and method 'onViewClicked'");
    target.rbalanceLayout = Utils.castView(view, R.id.rbalanceLayout, "field 'rbalanceLayout'", FrameLayout.class);
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rflashLayout, "field 'rflashLayout' and method 'onViewClicked'");
    target.rflashLayout = Utils.castView(view, R.id.rflashLayout, "field 'rflashLayout'", FrameLayout.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The flash icon gets only a field: initView changes whether it can be clicked and the flash
    // branch swaps its image, but no click is bound to it here.
    target.rflsah = Utils.findRequiredViewAsType(source, R.id.rflsah, "field 'rflsah'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rotherLayout, "field 'rotherLayout' and method 'onViewClicked'");
    target.rotherLayout = Utils.castView(view, R.id.rotherLayout, "field 'rotherLayout'", FrameLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wb_auto, "field 'cb_auto' and method 'onViewClicked'");
    // Bound with a click listener rather than a checked-change listener, so onViewClicked runs on
    // taps only and not when updateWhiteBalanceChecks calls setChecked.
    target.cb_auto = Utils.castView(view, R.id.iv_wb_auto, "field 'cb_auto'", CheckBox.class);
    autoWhiteBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wb_sun, "field 'cb_sun' and method 'onViewClicked'");
    target.cb_sun = Utils.castView(view, R.id.iv_wb_sun, "field 'cb_sun'", CheckBox.class);
    sunWhiteBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wb_cloudy, "field 'cb_cloudy' and method 'onViewClicked'");
    target.cb_cloudy = Utils.castView(view, R.id.iv_wb_cloudy, "field 'cb_cloudy'", CheckBox.class);
    cloudyWhiteBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wb_light, "field 'cb_light' and method 'onViewClicked'");
    target.cb_light = Utils.castView(view, R.id.iv_wb_light, "field 'cb_light'", CheckBox.class);
    lightWhiteBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wb_screen, "field 'cb_screen' and method 'onViewClicked'");
    target.cb_screen = Utils.castView(view, R.id.iv_wb_screen, "field 'cb_screen'", CheckBox.class);
    screenWhiteBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ruler and the white balance panel get fields only; the fragment toggles their visibility
    // and sets the ruler's value listener itself.
    target.ruler = Utils.findRequiredViewAsType(source, R.id.ruler, "field 'ruler'", RulerView.class);
    target.rwbLayout = Utils.findRequiredViewAsType(source, R.id.rwbLayout, "field 'rwbLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a repeated call throws here; afterwards every
    // view field of the fragment listed below is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rleft_layout = null;
    target.rshutterLayout = null;
    target.rbalanceLayout = null;
    target.rflashLayout = null;
    target.rflsah = null;
    target.rotherLayout = null;
    target.cb_auto = null;
    target.cb_sun = null;
    target.cb_cloudy = null;
    target.cb_light = null;
    target.cb_screen = null;
    target.ruler = null;
    target.rwbLayout = null;

    // Listeners are removed through the views held here, because the fragment's matching fields
    // are already null by this point.
    shutterView.setOnClickListener(null);
    shutterView = null;
    balanceView.setOnClickListener(null);
    balanceView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    autoWhiteBalanceView.setOnClickListener(null);
    autoWhiteBalanceView = null;
    sunWhiteBalanceView.setOnClickListener(null);
    sunWhiteBalanceView = null;
    cloudyWhiteBalanceView.setOnClickListener(null);
    cloudyWhiteBalanceView = null;
    lightWhiteBalanceView.setOnClickListener(null);
    lightWhiteBalanceView = null;
    screenWhiteBalanceView.setOnClickListener(null);
    screenWhiteBalanceView = null;

    this.target = null;
  }
}
