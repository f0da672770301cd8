/*
 * Loads all servers from the local database once in onCreate and hands them to ServersAdapter for
 * the list. Each change of the search text goes to the adapter's filter. The back image closes the
 * screen as the system back key does.
 */
package com.belvivo.kloudvpn.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.adapters.ServersAdapter;
import com.belvivo.kloudvpn.properties.DbHellperServers;

/**
 * Lists every stored server; the search field narrows the list by name.
 */
public class ServersActivity extends AppCompatActivity {

    @BindView(R.id.pagesTitles)
    TextView pagesTitles;

    @BindView(R.id.backImgButton)
    ImageView backImgButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        ButterKnife.bind(this);
        pagesTitles.setText("Servers");

        // getAllServer() runs before close() below, so the adapter gets a list that is already
        // loaded; the screen shows the servers stored at onCreate.
        DbHellperServers db = new DbHellperServers(getApplicationContext());
        ServersAdapter adapter = new ServersAdapter(this, db.getAllServer());
        db.close();
        ((ListView) findViewById(R.id.serverList)).setAdapter(adapter);

        ((EditText) findViewById(R.id.searchServer)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, an empty string included. Android's Filter works
                // asynchronously and publishes its results on the main thread.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.backImgButton)
    void goBack() {
        // Calls the superclass's back handling directly, so the image closes the screen just as
        // the system back key would.
        super.onBackPressed();
    }
}
