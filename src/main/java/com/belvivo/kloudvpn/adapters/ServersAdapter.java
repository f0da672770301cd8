/*
 * Shows VPN servers in a filterable list and lets the user mark favourites and pick a server. The
 * adapter keeps the full list and a filtered view of it. ServerFilter rebuilds the filtered view
 * from a case-insensitive name match, and publishResults swaps it in and refreshes the list.
 * getView binds each row from the filtered view, but it compares and stores the selection through
 * SharedPref as the row's index in the full list. Picking a row records that index, restarts
 * BoardActivity with the old and new index and finishes the hosting Activity.
 */
package com.belvivo.kloudvpn.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.kloudvpn.R;
import com.belvivo.kloudvpn.doa.entities.Servers;
import com.belvivo.kloudvpn.properties.DbHellperServers;
import com.belvivo.kloudvpn.properties.SharedPref;
import com.belvivo.kloudvpn.ui.BoardActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ServersAdapter extends BaseAdapter implements Filterable {
    Context context;
    /**
     * Both start as the same list object, so an unfiltered adapter shows the full list until a
     * filter result replaces filteredList.
     */
    private ArrayList<Servers> serversList,filteredList;
    private ServerFilter serverFilter;

    public ServersAdapter(Context context, ArrayList<Servers> servers) {
        this.context = context;
        this.serversList = servers;
        this.filteredList = servers;
        // Creates the filter up front; the returned value is not needed here.
        getFilter();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int pos) {
        return filteredList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position in the filtered list, so it shifts whenever the filter changes.
        return pos;
    }

    @Override
    public Filter getFilter() {
        if(serverFilter == null) {
            serverFilter = new ServerFilter();
        }

        return serverFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Servers servers  = (Servers) getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_serverlist, parent,false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serverName = convertView.findViewById(R.id.serverName);
        holder.serverCountryName = convertView.findViewById(R.id.serverCountryName);
        holder.flagsImg = convertView.findViewById(R.id.flagsImg);
        holder.llContainer = convertView.findViewById(R.id.llContainer);
        holder.favoriteAction = convertView.findViewById(R.id.favoriteAction);
        holder.favoriteActionYes = convertView.findViewById(R.id.favoriteActionYes);
        holder.boxSelectBtn = convertView.findViewById(R.id.boxSelectBtn);

        holder.serverName.setText(servers.getName());
        holder.serverCountryName.setText(servers.getCountry());

        // Flag assets are named by country code, so code "de" loads flag/de.png. A missing or
        // undecodable file yields null, and the image is then cleared so that a recycled row keeps
        // no old flag.
        Bitmap flags = getFlags(context, "flag/"+servers.getCountryCode()+".png");
        if (flags != null) {
            holder.flagsImg.setImageBitmap(flags);
        } else {
            holder.flagsImg.setImageDrawable(null);
        }

        // The stored selection is a position in the full list, which the board reads from the
        // database in the same order; a filtered row maps back to it.
        final int serverPosition = serversList.indexOf(servers);
        // indexOf matches by equals, and the filtered list holds the same objects as the full
        // list, so a filtered row resolves to its full-list index; an object not in the full list
        // gets -1.
        if(SharedPref.getCurrentSelectServerPosition() == serverPosition){
            holder.llContainer.setBackgroundResource(R.drawable.server_box_selected);
        }else{
            holder.llContainer.setBackgroundResource(R.drawable.server_box);
        }
        // Status 0 means not a favourite; any other value shows the filled marker.
        if(servers.getFavoriteStatus() == 0){
            holder.favoriteAction.setVisibility(View.VISIBLE);
            holder.favoriteActionYes.setVisibility(View.GONE);
        }else{
            holder.favoriteAction.setVisibility(View.GONE);
            holder.favoriteActionYes.setVisibility(View.VISIBLE);
        }

        // Each click opens and closes its own database helper. The in-memory object is updated
        // too, so later rebinds show the new state without a reload.
        holder.favoriteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHellperServers dbHellperServers = new DbHellperServers(context);
                holder.favoriteAction.setVisibility(View.GONE);
                holder.favoriteActionYes.setVisibility(View.VISIBLE);
                dbHellperServers.updateFavSave(servers.getId(), 1);
                servers.setFavoriteStatus(1);
                dbHellperServers.close();
            }
        });

        holder.favoriteActionYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHellperServers dbHellperServers = new DbHellperServers(context);
                holder.favoriteAction.setVisibility(View.VISIBLE);
                holder.favoriteActionYes.setVisibility(View.GONE);
                dbHellperServers.updateFavSave(servers.getId(), 0);
                servers.setFavoriteStatus(0);
                dbHellperServers.close();
            }
        });

        // The new index is stored before the activity starts so that BoardActivity and later binds
        // read it. The context must be an Activity for the finish cast to succeed. CLEAR_TOP
        // removes activities above an existing BoardActivity in the task.
        holder.boxSelectBtn.setOnClickListener( v -> {
            Intent intent = new Intent(context.getApplicationContext(), BoardActivity.class);
            intent.putExtra("servers_selected", true);
            intent.putExtra("servers_old_position", SharedPref.getCurrentSelectServerPosition());
            intent.putExtra("servers_current_position", serverPosition);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_INFO);

            SharedPref.setCurrentSelectServerPosition(serverPosition);
            context.startActivity(intent);
            ((Activity) (context)).finish();
        });

        return convertView;
    }


    /**
     * Opens the named asset and decodes it, returning null if it cannot be opened or decoded.
     */
    public static Bitmap getFlags(Context ctx, String assetName) {

        AssetManager mngr = ctx.getResources().getAssets();
        Bitmap bitmap = null;

        try {
            InputStream is = mngr.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // missing flag asset: no image
        }

        return bitmap;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * filteredList is only replaced on the UI thread.
     */
    private class ServerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full list object itself. Otherwise matching
            // is a case-insensitive substring test on the name, so "fra" matches "Frankfurt 1".
            if(constraint != null && constraint.length() > 0) {
                ArrayList<Servers> filterList=new ArrayList<Servers>();
                for(int i = 0; i< serversList.size(); i++) {
                    if((serversList.get(i).getName().toLowerCase()).contains(constraint.toString().toLowerCase())) {

                        filterList.add(serversList.get(i));

                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = serversList.size();
                results.values = serversList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replacing the reference instead of editing the list leaves serversList intact for
            // later filters and indexOf lookups.
            filteredList = (ArrayList<Servers>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Holds a row's views and is stored as the tag of the recycled row view.
     */
    static class ViewHolder {
        TextView serverName;
        TextView serverCountryName;
        ImageView flagsImg,favoriteAction,favoriteActionYes;
        LinearLayout llContainer,boxSelectBtn;

    }
}
