/*
 * Wires SigninActivity to its layout. The constructor looks up the login button, the progress
 * layout and two text links in a source view, fills the two annotated fields and routes clicks to
 * doLoginAction, goCreateAccount and goForgetPassword. unbind undoes all of this and can run only
 * once per binding.
 */
package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class SigninActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a second unbind is detected.
     */
    private SigninActivity target;

    /**
     * Views kept so unbind can detach their listeners.
     */
    private View btnLoginView;
    private View createAccountView;
    private View forgetPasswordView;

    public SigninActivity_ViewBinding(SigninActivity target) {
        // Uses the window's decor view as the root for lookups, so setContentView must have run
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SigninActivity_ViewBinding(final SigninActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks the view; the description names the field and method that
        // needed it.
        view = Utils.findRequiredView(source, R.id.buttonLogin, "field 'btnLogin' and method 'doLoginAction'");
        target.btnLogin = Utils.castView(view, R.id.buttonLogin, "field 'btnLogin'", Button.class);
        btnLoginView = view;
        // A debouncing listener, so rapid repeat taps do not reach doLoginAction several times at
        // once. It sits in front of the activity's own one-second guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doLoginAction();
            }
        });
        target.progressLogin = Utils.findRequiredViewAsType(source, R.id.progressLogin, "field 'progressLogin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.createAccountTxt, "method 'goCreateAccount'");
        createAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goCreateAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetPasswordTxt, "method 'goForgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goForgetPassword();
            }
        });
    }

    @Override
    public void unbind() {
        SigninActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the fields and listeners so neither the views nor the listeners keep the activity
        // reachable.
        target.btnLogin = null;
        target.progressLogin = null;

        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        createAccountView.setOnClickListener(null);
        createAccountView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
    }
}
