package com.belvivo.kloudvpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivo.kloudvpn.R;

public class SigninActivity_ViewBinding implements Unbinder {
    private SigninActivity target;

    private View view7f0a0054;
    private View view7f0a0078;
    private View view7f0a00a9;

    public SigninActivity_ViewBinding(SigninActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SigninActivity_ViewBinding(final SigninActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.buttonLogin, "field 'btnLogin' and method 'doLoginAction'");
        target.btnLogin = Utils.castView(view, R.id.buttonLogin, "field 'btnLogin'", Button.class);
        view7f0a0054 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doLoginAction();
            }
        });
        target.progressLogin = Utils.findRequiredViewAsType(source, R.id.progressLogin, "field 'progressLogin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.createAccountTxt, "method 'goCreateAccount'");
        view7f0a0078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goCreateAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetPasswordTxt, "method 'goForgetPassword'");
        view7f0a00a9 = view;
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

        target.btnLogin = null;
        target.progressLogin = null;

        view7f0a0054.setOnClickListener(null);
        view7f0a0054 = null;
        view7f0a0078.setOnClickListener(null);
        view7f0a0078 = null;
        view7f0a00a9.setOnClickListener(null);
        view7f0a00a9 = null;
    }
}
