/*
 * Keeps at most one SDWebSocketClient for the process. connectWebSocket acts only when Config
 * reports a logged-in user of client type 1, and it closes any previous client first, so calling
 * it again reconnects instead of adding a second socket. disconnectWebSocket closes and forgets
 * the client. url reads a system property and falls back to a built-in address.
 */
package com.welranex.health.Utils;

import com.welranex.health.WebSocket.SDWebSocketClient;

import java.net.URI;

/**
 * The doctor's mission websocket: opened for a logged-in doctor, closed at logout. Its address is
 * the setting health.websocket.url.
 */
public class WebScoketConfig {
    private static final WebScoketConfig instance = new WebScoketConfig();
    private SDWebSocketClient mClient;

    public static WebScoketConfig getInstance() {
        return instance;
    }

    public static String url() {
        // The property is read on every call, so a change applies from the next connect.
        return System.getProperty("health.websocket.url", "wss://api.health-service.example/websocket");
    }

    public boolean isOpen() {
        return mClient != null && mClient.isOpen();
    }

    public void connectWebSocket() {
        if (!Config.getInstance().isLogin() || Config.getInstance().clientType() != 1) {
            return;
        }
        // Closing the old client first means that a new connection never runs alongside an earlier
        // one.
        disconnectWebSocket();
        // The token is appended as an access_token query parameter without encoding, so URI.create
        // throws IllegalArgumentException if the token contains characters not allowed in a URI.
        mClient = new SDWebSocketClient(URI.create(url() + "?access_token=" + Config.getInstance().token()));
        mClient.connect();
    }

    public void disconnectWebSocket() {
        // Does nothing when no client exists, so it may run at every logout.
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }
}
