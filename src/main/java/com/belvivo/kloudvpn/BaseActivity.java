package com.belvivo.kloudvpn;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activities with an action bar; up navigation goes to the parent that the manifest names.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
