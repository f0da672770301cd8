package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

/**
 * Wires SettingsActivity's fields and click handlers to its views; unbind() undoes both.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view7f0a004a;

  private View view7f0a00f6;

  private View view7f0a0049;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout, naming the field and method in
    // the message.
    view = Utils.findRequiredView(source, R.id.backImgButton, "field 'backImgButton' and method 'goBack'");
    target.backImgButton = Utils.castView(view, R.id.backImgButton, "field 'backImgButton'", ImageView.class);
    view7f0a004a = view;
    // Debounced: a click arriving before the previous one's re-enable has run on the main thread
    // is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
    target.pagesTitles = Utils.findRequiredViewAsType(source, R.id.pagesTitles, "field 'pagesTitles'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notificationAllowCheck, "field 'notificationStatus' and method 'actionSetNotificationBar'");
    target.notificationStatus = Utils.castView(view, R.id.notificationAllowCheck, "field 'notificationStatus'", CheckBox.class);
    // Held only so unbind() can remove its listener.
    view7f0a00f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionSetNotificationBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.autoConnectAllowCheck, "field 'autoConnectAllowCheck' and method 'actionAutoConnectVPN'");
    target.autoConnectAllowCheck = Utils.castView(view, R.id.autoConnectAllowCheck, "field 'autoConnectAllowCheck'", CheckBox.class);
    view7f0a0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionAutoConnectVPN();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any repeat call fails the check above.
    this.target = null;

    target.backImgButton = null;
    target.pagesTitles = null;
    target.notificationStatus = null;
    target.autoConnectAllowCheck = null;

    // Each listener captures the activity, so removing them stops these views from keeping it
    // reachable.
    view7f0a004a.setOnClickListener(null);
    view7f0a004a = null;
    view7f0a00f6.setOnClickListener(null);
    view7f0a00f6 = null;
    view7f0a0049.setOnClickListener(null);
    view7f0a0049 = null;
  }
}
