/*
 * Serializable holder of a Properties object that resolves three ports from the keys "port",
 * "groupPort" and "adsPort". Each falls back to its own default of 2206, 2207 or 2208 when the key
 * is missing or does not parse as an integer.
 */
package com.zalnenia.ui.activities;

import java.io.Serializable;
import java.util.Properties;

public final class PortConfig implements Serializable {
    /**
     * Must be assigned before any port method runs, because each method reads from it directly.
     */
    public Properties properties;

    public final int port() {
        int port = 2206;
        String portProperty = this.properties.getProperty("port");
        if (portProperty != null) {
            try {
                // For example "2300" yields 2300, while "abc" throws and leaves 2206; there is no
                // range check, so "-1" is returned as is.
                port = Integer.parseInt(portProperty);
            } catch (NumberFormatException e) {
                // keep the default port
            }
        }
        return port;
    }

    public final int groupPort() {
        int groupPort = 2207;
        String groupPortProperty = this.properties.getProperty("groupPort");
        if (groupPortProperty != null) {
            try {
                groupPort = Integer.parseInt(groupPortProperty);
            } catch (NumberFormatException e) {
                // keep the default port
            }
        }
        return groupPort;
    }

    public final int adsPort() {
        int adsPort = 2208;
        String adsPortProperty = this.properties.getProperty("adsPort");
        if (adsPortProperty != null) {
            try {
                adsPort = Integer.parseInt(adsPortProperty);
            } catch (NumberFormatException e) {
                // keep the default port
            }
        }
        return adsPort;
    }
}
