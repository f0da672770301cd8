/*
 * Shows a log fragment in its own screen, with an up arrow in the action bar.
 */
package com.belvivo.kloudvpn.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.belvivo.kloudvpn.BaseActivity;
import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.fragments.LogFragment;

public class LogWindow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_window);
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		// After recreation the fragment manager restores the fragment it already holds, so it is
		// added only on a fresh start to avoid a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new LogFragment()).commit();
		}
	}

}
