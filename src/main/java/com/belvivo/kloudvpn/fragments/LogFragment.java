/*
 * Builds its view in code, with no layout: a plain ListView whose rows are the log lines.
 */
package com.belvivo.kloudvpn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * Lists the VPN log that VpnStatus keeps, oldest line first.
 */
public class LogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView logList = new ListView(getContext());
        // Each row uses simple_list_item_1, a single TextView that shows the element's toString();
        // getContext() is the hosting activity here.
        logList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, VpnStatus.getLogLines()));
        return logList;
    }
}
