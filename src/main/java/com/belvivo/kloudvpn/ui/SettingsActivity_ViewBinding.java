/*
 * Wires the settings screen by finding the title, the back image and two checkboxes in the source
 * view and storing them in the activity's fields. Clicks on the back image and on each checkbox go
 * to goBack, actionSetNotificationBar and actionAutoConnectVPN. unbind nulls those fields, removes
 * the three listeners and may run only once per instance.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * The views that carry listeners are kept here so unbind can still reach them after the
   * activity's fields are cleared.
   */
  private View backImgButtonView;

  private View notificationStatusView;

  private View autoConnectAllowCheckView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before
    // this.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImgButton, "field 'backImgButton' and method 'goBack'");
    target.backImgButton = Utils.castView(view, R.id.backImgButton, "field 'backImgButton'", ImageView.class);
    backImgButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
    target.pagesTitles = Utils.findRequiredViewAsType(source, R.id.pagesTitles, "field 'pagesTitles'", TextView.class);
    // The description names both the field and the method, so a missing checkbox id reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.notificationAllowCheck, "field 'notificationStatus' and method 'actionSetNotificationBar'");
    target.notificationStatus = Utils.castView(view, R.id.notificationAllowCheck, "field 'notificationStatus'", CheckBox.class);
    notificationStatusView = view;
    // Debounced like the back image, so a rapid double tap on the checkbox runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionSetNotificationBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.autoConnectAllowCheck, "field 'autoConnectAllowCheck' and method 'actionAutoConnectVPN'");
    target.autoConnectAllowCheck = Utils.castView(view, R.id.autoConnectAllowCheck, "field 'autoConnectAllowCheck'", CheckBox.class);
    autoConnectAllowCheckView = view;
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
    // target is cleared below, so a repeat call fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.backImgButton = null;
    target.pagesTitles = null;
    target.notificationStatus = null;
    target.autoConnectAllowCheck = null;

    // Each anonymous listener holds the activity, so removing the listeners frees it from the
    // views.
    backImgButtonView.setOnClickListener(null);
    backImgButtonView = null;
    notificationStatusView.setOnClickListener(null);
    notificationStatusView = null;
    autoConnectAllowCheckView.setOnClickListener(null);
    autoConnectAllowCheckView = null;
  }
}
