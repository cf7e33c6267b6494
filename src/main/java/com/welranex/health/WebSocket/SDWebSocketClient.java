/*
 * Receives pushed messages over a WebSocket. Each text frame is parsed with Gson into a
 * MissionMessageEvent and posted to the default EventBus. Opening and closing are only logged, and
 * errors are only printed. The connection starts only when the inherited connect method is called.
 */
package com.welranex.health.WebSocket;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welranex.health.Event.MissionMessageEvent;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/*推送数据*/
public class SDWebSocketClient extends WebSocketClient {
    public static final String TAG = "SDWebSocketClient";

    public SDWebSocketClient(URI serverUri) {
        super(serverUri);
        LogUtils.dTag(TAG, serverUri.toString());
    }

    @Override
    public void onOpen(ServerHandshake handShakeData) {
        LogUtils.dTag(TAG, "链接开始");
    }

    @Override
    public void onMessage(String message) {
        LogUtils.d(message);
        // Parsing and posting run on the client's read thread. Subscribers in EventBus's default
        // POSTING mode therefore also run there, and no further frame is read until they return.
        MissionMessageEvent missionMessageEvent= GsonUtils.fromJson(message,MissionMessageEvent.class);
        EventBus.getDefault().post(missionMessageEvent);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.dTag(TAG, "Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }

}
