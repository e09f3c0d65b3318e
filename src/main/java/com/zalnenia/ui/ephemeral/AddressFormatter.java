/*
 * Builds a display address from a LocationInfo as up to two lines: place name, street and region
 * joined by ", " on the first, then postal code and country joined by ", " on the second, skipping
 * any empty part. Every field must be non-null, since isEmpty is called on each.
 */
package com.zalnenia.ui.ephemeral;

import com.zalnenia.data.LocationInfo;

public final class AddressFormatter {
    public static String format(LocationInfo locationInfo) {
        StringBuffer addressLine = new StringBuffer();
        boolean placeAdded = false;
        if (!locationInfo.placeName.isEmpty()) {
            addressLine.append(locationInfo.placeName);
            placeAdded = true;
        }
        if (!locationInfo.street.isEmpty()) {
            if (placeAdded) {
                addressLine.append(", ");
            }
            addressLine.append(locationInfo.street);
            placeAdded = true;
        }
        if (!locationInfo.region.isEmpty()) {
            if (placeAdded) {
                addressLine.append(", ");
            }
            addressLine.append(locationInfo.region);
            placeAdded = true;
        }
        // The line break goes in only when both lines have content; for example, a country alone
        // gives just the country, with no leading newline.
        if (placeAdded && (!locationInfo.postalCode.isEmpty() || !locationInfo.country.isEmpty())) {
            addressLine.append("\n");
        }
        // This flag tracks only the postal code, so the country gets a comma only when a postal
        // code precedes it.
        boolean regionAdded = false;
        if (!locationInfo.postalCode.isEmpty()) {
            addressLine.append(locationInfo.postalCode);
            regionAdded = true;
        }
        if (!locationInfo.country.isEmpty()) {
            if (regionAdded) {
                addressLine.append(", ");
            }
            addressLine.append(locationInfo.country);
        }
        return addressLine.toString();
    }
}
