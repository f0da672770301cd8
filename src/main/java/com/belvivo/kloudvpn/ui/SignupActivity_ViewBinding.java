/*
 * Wires SignupActivity's views and clicks. The constructor looks up the sign-up button and the
 * progress layout, stores them in the activity's fields, and attaches debounced listeners that
 * call doSignUpAction and goSignPage. The clicked views are kept so that unbind can detach their
 * listeners and clear the fields. unbind may run only once, because a second call finds target
 * null and throws.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  private View btnSignUpView;

  private View alreadyAccountView;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonSighUP, "field 'btnSignUp' and method 'doSignUpAction'");
    // The cast checks that the view found under this id is really a Button.
    target.btnSignUp = Utils.castView(view, R.id.buttonSighUP, "field 'btnSignUp'", Button.class);
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doSignUpAction();
      }
    });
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
    SignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSignUp = null;
    target.progressButtonAction = null;

    // Detaching the listeners stops later clicks from reaching an activity whose fields are
    // cleared.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    alreadyAccountView.setOnClickListener(null);
    alreadyAccountView = null;
  }
}
