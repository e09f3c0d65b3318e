package com.zalnenia.ads;

import android.content.Context;
import android.net.Uri;

import com.zalnenia.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * The install-attribution server: the one AttributionRequestTask names, unless the setting file
 * files/bbmcore/bbmcore.cfg (the one the store URLs come from) names another in its
 * "[attribution]" section as "baseUrl=scheme://host[:port]".
 */
final class AttributionUrl {

    private AttributionUrl() {
    }

    /** Points the builder at the server the setting names, if it names one. */
    static void apply(final Uri.Builder builder, final Context context) {
        String base = base(context);
        if (base != null) {
            Uri uri = Uri.parse(base);
            builder.scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
        }
    }

    private static String base(final Context context) {
        File file = new File(context.getFilesDir(), "bbmcore/bbmcore.cfg");
        String section = "";
        try (Scanner scanner = new Scanner(file)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                int equals = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (section.equals("attribution") && equals > 0
                        && line.substring(0, equals).trim().equals("baseUrl")) {
                    return line.substring(equals + 1).trim();
                }
            }
        } catch (FileNotFoundException e) {
            Logger.debug("Attribution: no %s", file);
        }
        return null;
    }
}
