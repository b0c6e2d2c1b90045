/*
 * Stand-in for the card reader vendor's device API (not served by any public registry), as
 * com.cylalix.mpos.AdiPlugin uses it: a private field target whose object keeps the connection
 * type through its private setConnFromConfig(String).
 */
package com.cylalix.device.inter;

public class AndroidDeviceApi {

    private final Connection target = new Connection();

    /** The connection type last set from the config, or null. */
    public String getConnType() {
        return target.connType;
    }

    private static class Connection {
        private String connType;

        private void setConnFromConfig(String deviceType) {
            connType = deviceType;
        }
    }
}
