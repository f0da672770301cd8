/*
 * Binds the servers screen's title text and back image to the activity's fields, and routes taps
 * on the back image to goBack. The one-argument constructor searches the window's decor view, so
 * the layout must already be set. unbind clears both fields and the listener, and may run once per
 * instance.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class ServersActivity_ViewBinding implements Unbinder {
  private ServersActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's field has been nulled.
   */
  private View backImgButtonView;

  public ServersActivity_ViewBinding(ServersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServersActivity_ViewBinding(final ServersActivity target, View source) {
    this.target = target;

    View view;
    target.pagesTitles = Utils.findRequiredViewAsType(source, R.id.pagesTitles, "field 'pagesTitles'", TextView.class);
    // findRequiredView throws if the id is not in source; the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.backImgButton, "field 'backImgButton' and method 'goBack'");
    target.backImgButton = Utils.castView(view, R.id.backImgButton, "field 'backImgButton'", ImageView.class);
    backImgButtonView = view;
    // Rapid repeated taps are debounced, so a double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    ServersActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagesTitles = null;
    target.backImgButton = null;

    backImgButtonView.setOnClickListener(null);
    backImgButtonView = null;
  }
}
