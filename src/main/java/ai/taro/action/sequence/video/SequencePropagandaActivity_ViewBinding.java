/*
 * Wires the layout's views to SequencePropagandaActivity. It sets the player field and sends
 * clicks on the close, buy and tip views to onViewClicked, which tells them apart by id. The three
 * clickable views are held here so unbind can detach their listeners, and unbind may run only
 * once.
 */
package ai.taro.action.sequence.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SequencePropagandaActivity_ViewBinding<T extends SequencePropagandaActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View buyView;

  private View tipView;

  @UiThread
  public SequencePropagandaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the layout has no view with this id, or it is not a CustomVideoView,
    // binding fails with an exception naming the field.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    // The debouncing listener drops repeated taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onViewClicked'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onViewClicked'");
    tipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.player = null;

    closeView.setOnClickListener(null);
    closeView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    tipView.setOnClickListener(null);
    tipView = null;

    this.target = null;
  }
}
