/*
 * Connects a ForgetpasswordActivity to its layout: it stores the reset button and progress row in
 * the activity and gives the reset button and the already-have-account text debounced listeners.
 * These call doForgetPassAction and goSignPage. unbind detaches the listeners and clears the
 * fields, and it can run only once.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class ForgetpasswordActivity_ViewBinding implements Unbinder {
  private ForgetpasswordActivity target;

  private View alreadyAccountView;

  private View btnResetPassView;

  public ForgetpasswordActivity_ViewBinding(ForgetpasswordActivity target) {
    // Looks views up under the window decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetpasswordActivity_ViewBinding(final ForgetpasswordActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once, naming the field and method that need it.
    view = Utils.findRequiredView(source, R.id.buttonReset, "field 'btnResetPass' and method 'doForgetPassAction'");
    target.btnResetPass = Utils.castView(view, R.id.buttonReset, "field 'btnResetPass'", Button.class);
    btnResetPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doForgetPassAction();
      }
    });
    // The progress row is found and type-checked in one call and gets no listener.
    target.progressButtonAction = Utils.findRequiredViewAsType(source, R.id.progressButtonAction, "field 'progressButtonAction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.AlreadyAccountTxt, "method 'goSignPage'");
    alreadyAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goSignPage();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetpasswordActivity target = this.target;
    // A second unbind fails at once, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnResetPass = null;
    target.progressButtonAction = null;

    btnResetPassView.setOnClickListener(null);
    btnResetPassView = null;
    alreadyAccountView.setOnClickListener(null);
    alreadyAccountView = null;
  }
}
