/*
 * Settings screen with two checkboxes, one for showing the notification bar and one for
 * auto-connecting the VPN, whose states are read from and written to SharedPref. onCreate sets a
 * slide transition, sets the layout and binds views. It sends a user with no login flag or no
 * access token to SigninActivity, then fills in the title and checkbox states. Each checkbox click
 * stores the new state and shows it in a toast, and the back image runs the normal back handling.
 */
package com.belvivo.kloudvpn.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.properties.SharedPref;

public class SettingsActivity  extends AppCompatActivity {

    @BindView(R.id.pagesTitles)
    TextView pagesTitles;

    @BindView(R.id.backImgButton)
    ImageView backImgButton;

    @BindView(R.id.notificationAllowCheck)
    CheckBox notificationStatus;

    @BindView(R.id.autoConnectAllowCheck)
    CheckBox autoConnectAllowCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setAnimation();
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // Either a false login flag or a null access token opens sign-in; finish closes this
        // screen once onCreate returns.
        if (!SharedPref.isLoggedIn() || SharedPref.getUserLoginAccessToken() == null) {
            startActivity(new Intent(this, SigninActivity.class));
            finish();
        }
        // These lookups return the same views that ButterKnife.bind already assigned to these
        // fields.
        pagesTitles = findViewById(R.id.pagesTitles);
        pagesTitles.setText("Settings");
        backImgButton = findViewById(R.id.backImgButton);


        notificationStatus = findViewById(R.id.notificationAllowCheck);
        autoConnectAllowCheck = findViewById(R.id.autoConnectAllowCheck);
        // The checkboxes start from the stored preferences, so every opening shows the saved
        // values.
        notificationStatus.setChecked(SharedPref.isShowNotificationBar());
        autoConnectAllowCheck.setChecked(SharedPref.isAutoConnectVPN());
    }


    public void setAnimation() {

        // Slide transitions need Lollipop or later; older devices keep the default window
        // animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            // One slide serves both entering and leaving: it moves from the right edge over 400 ms
            // and slows toward its end.
            slide.setSlideEdge(Gravity.RIGHT);
            slide.setDuration(400);
            slide.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }

    }



    @OnClick(R.id.notificationAllowCheck)
    void actionSetNotificationBar(){

        // A CheckBox toggles before its click handler runs, so isChecked here is the new state,
        // and that state is what gets stored.
        SharedPref.setIsNotificationBarShowStatus(notificationStatus.isChecked());
        Toast.makeText(this,"Notification Bar Showing status: "+notificationStatus.isChecked(),Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.autoConnectAllowCheck)
    void actionAutoConnectVPN(){
        // The auto-connect checkbox follows the same rule: the value stored is the state after the
        // tap.
        SharedPref.setIsAutoConnectVPN(autoConnectAllowCheck.isChecked());
        Toast.makeText(this,"Auto Connect VPN Status: "+autoConnectAllowCheck.isChecked(),Toast.LENGTH_LONG).show();
    }


    @OnClick(R.id.backImgButton)
    void goBack()
    {
        // Uses the inherited back handling, as pressing the system back button would.
        super.onBackPressed();
    }
}
