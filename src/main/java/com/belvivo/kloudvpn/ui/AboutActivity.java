/*
 * Shows an about screen with a page title, a version label and a description rendered from an HTML
 * string resource, and offers rate, share and back buttons. onCreate sets slide transitions before
 * inflating the layout and binds the annotated views. It then sends the user to sign-in when the
 * stored login flag or access token is missing. Rate opens the store listing for this package,
 * falling back from the store-app scheme to a web URL, and share opens a chooser with a plain-text
 * message. A nested abstract link handler turns a tap on a URL span into an onLinkClick call.
 */
package com.belvivo.kloudvpn.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.properties.SharedPref;

public class AboutActivity extends AppCompatActivity {

    TextView txtVersion, aboutDis;
    @BindView(R.id.backImgButton)
    ImageView backImgButton;
    @BindView(R.id.pagesTitles)
    TextView pagesTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window transitions are configured before the layout is inflated.
        setAnimation();
        setContentView(R.layout.activity_about);
        // Fills backImgButton and pagesTitles from the layout and attaches the back, rate and
        // share click handlers (see AboutActivity_ViewBinding).
        ButterKnife.bind(this);


        // Either check failing leads to sign-in. finish() does not return, so the setup below
        // still runs on this instance.
        if (!SharedPref.isLoggedIn() || SharedPref.getUserLoginAccessToken() == null) {
            startActivity(new Intent(this, SigninActivity.class));
            finish();
        }


        pagesTitles = findViewById(R.id.pagesTitles);
        pagesTitles.setText("About");

        backImgButton = findViewById(R.id.backImgButton);
        txtVersion = findViewById(R.id.txtVersionAbout);
        aboutDis = findViewById(R.id.about_dis);
        // The about text is an HTML string resource, so the tags in it become styled spans.
        aboutDis.setText(Html.fromHtml(getString(R.string.about_disc)));
        txtVersion.setText("Version: 1.0.3");
    }

    public void setAnimation() {
        // Slide needs API 21, so older devices keep the default window animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide exit = new Slide();
            // The same left-edge slide, 400 ms with deceleration, is used both for entering and
            // for leaving.
            exit.setSlideEdge(Gravity.LEFT);
            exit.setDuration(400L);
            exit.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(exit);
            getWindow().setEnterTransition(exit);
        }
    }

    @OnClick(R.id.rateBtn)
    void rateApps() {

        try {
            startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    @OnClick(R.id.shareBtn)
    void shareApps() {
        try {
            // Any exception while building or starting the chooser is caught and ignored, so the
            // tap then has no visible effect.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "KloudVPN");
            String shareMessage = "\nKloudVPN - Your Trusted Fast & Secure VPN\n\n";
            // The message is a tagline followed by the web listing link for a fixed package id,
            // each padded with blank lines.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id="
                    + "com.belvivo.kloudvpn" + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.backImgButton)
    void goBack() {
        super.onBackPressed();
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY ends the store activity once the user leaves it. MULTIPLE_TASK, together with
        // NEW_DOCUMENT on API 21+ or CLEAR_WHEN_TASK_RESET below that, launches it apart from this
        // task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Subclasses receive the URL of a tapped link through onLinkClick instead of the default link
     * handling.
     */
    public abstract class TextViewLinkHandler extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll. For example, a tap 10 px below the top padding of a view scrolled 50 px
                // gives y = 60.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Finds the line under y, then the character offset nearest x on that line. A
                // zero-width span query returns every URLSpan covering that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                URLSpan[] link = text.getSpans(off, off, URLSpan.class);

                // Only the first covering span is reported. The release is consumed whether or not
                // a link was hit, so the superclass never sees ACTION_UP.
                if (link.length != 0)
                    onLinkClick(link[0].getURL());
                return true;
            }

            // Down, move and cancel keep the default link-movement behaviour.
            return super.onTouchEvent(widget, text, event);

        }

        /**
         * Receives the raw URL string of the tapped span.
         */
        public abstract void onLinkClick(String url);
    }
}
