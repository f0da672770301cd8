/*
 * Wires an AboutActivity to its layout: it looks up the back button and page title, stores them in
 * the activity's fields, and sets debounced click listeners that call goBack, rateApps and
 * shareApps. The clicked views are kept here so unbind can detach their listeners and clear both
 * the activity's fields and its own references. Binding needs every referenced id to exist in the
 * given view tree, and unbind works only once.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View backImgButtonView;

  private View rateBtnView;

  private View shareBtnView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, and castView then checks
    // the view's type.
    view = Utils.findRequiredView(source, R.id.backImgButton, "field 'backImgButton' and method 'goBack'");
    target.backImgButton = Utils.castView(view, R.id.backImgButton, "field 'backImgButton'", ImageView.class);
    backImgButtonView = view;
    // The debouncing listener drops rapid repeated clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
    // The title gets no click handler, so only its reference is assigned.
    target.pagesTitles = Utils.findRequiredViewAsType(source, R.id.pagesTitles, "field 'pagesTitles'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rateBtn, "method 'rateApps'");
    rateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rateApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareBtn, "method 'shareApps'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareApps();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails at once, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImgButton = null;
    target.pagesTitles = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity.
    backImgButtonView.setOnClickListener(null);
    backImgButtonView = null;
    rateBtnView.setOnClickListener(null);
    rateBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
  }
}
