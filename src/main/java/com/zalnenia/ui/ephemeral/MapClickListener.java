/*
 * Opens the shown location in an external map app via a geo URI, labelled with the formatted
 * address when there is one.
 */
package com.zalnenia.ui.ephemeral;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.data.LocationInfo;

final class MapClickListener implements View.OnClickListener {
    final LocationContentUpdater holder;
    final LocationInfo message;

    MapClickListener(LocationContentUpdater updater, LocationInfo location) {
        this.holder = updater;
        this.message = location;
    }

    @Override
    public final void onClick(View view) {
        Logger.debug("ImageMapView Clicked", LocationMessageHolder.class);

        String location = AddressFormatter.format(this.message);

        // Latitude and longitude must parse as doubles. For example, "51.5" and "-0.12" with
        // address "Park" give geo:0,0?q=51.5,-0.12(Park), and an empty address adds no label.
        Uri geoUri = Uri.parse("geo:0,0?q=" + Double.parseDouble(this.message.latitude) + "," + Double.parseDouble(this.message.longitude) + (location.isEmpty() ? "" : "(" + location + ")"));
        Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);

        // The holder's context has to be an Activity, since it is cast to one to start the intent.
        try {
            ((Activity)this.holder.holder.context).startActivity(mapCall);
        } catch (ActivityNotFoundException e) {
            // With no map app installed, the click is only logged.
            Logger.error(e, "There is no suitable activity to handle intent: " + geoUri);
        }
    }
}
