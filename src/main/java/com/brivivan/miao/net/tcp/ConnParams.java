/*
 * Holds the connection settings for the chat TCP link and checks them before connecting.
 * Subclasses supply the account, port, server address and connection mode. isValid fetches those
 * values, reads the user id and HTTP token from PrefsManager into the shared fields, and resets
 * lastTime. It rejects the settings when any required value is missing. The stored values stay in
 * the protected fields for subclasses to read afterwards.
 */
package com.brivivan.miao.net.tcp;

import android.content.Context;

import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;

public abstract class ConnParams {
    protected String account = "";
    protected int port = 0;
    protected String address = "";

    protected String uid = "";
    protected long lastTime = 0;
    protected ConnMode connMode;
    protected String token = "";

    protected Logger logger = Logger.getInstance();
    protected Context context = null;

    public enum ConnMode {
        GS,
        GSS,
        GSX
    }

    public ConnParams(Context context) {
        this.context = context;
    }

    public abstract String getServerAddress();

    public abstract String getAccount();

    public abstract int getPort();

    public abstract ConnMode getConnMode();

    /**
     * Refreshes every field from the abstract getters and preferences on each call, so a subclass
     * sees current values only after calling this. The uid is read but not checked. The order of
     * checks is account, port, address, token. For example, a port of 0 fails even if all other
     * values are set.
     */
    public final boolean isValid() {
        account = getAccount();
        port = getPort();
        address = getServerAddress();
        uid = PrefsManager.getInstance().getString("KEY_UID");
        lastTime = 0;
        token = PrefsManager.getInstance().getString("KEY_HTTP_TOKEN");

        // Only an asterisk marker is logged for the token, so its value never reaches the log.
        logger.debug(account + " " + port + " " + address + " " + lastTime
                + " " + (token == null || token.equals("") ? "" : "***"));
        if (account == null || account.equals("")) {
            return false;
        }

        if (port == 0) {
            return false;
        }

        if (address == null || address.equals("")) {
            return false;
        }

        if (token == null || token.equals("")) {
            return false;
        }
        return true;
    }
}
