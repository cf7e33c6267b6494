/*
 * Stand-in for the app's mission websocket (test and local-start use only), on Java-WebSocket's
 * own server class. Doctors connect (optionally with ?access_token=<token> in the URI, which limits
 * what they get to missions of their own teams); when a mission appears or comes back to the hall
 * they get {"type":"up","ids":["ecg:42"]}, and when one is taken {"type":"down","ids":["ecg:42"]},
 * the MissionMessageEvent shape that SDWebSocketClient parses.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.function.Function;

final class MissionSocket extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private final Function<String, Integer> doctorByToken;      // token -> doctor id, or null
    private final BiPredicate<Integer, Integer> doctorInTeam;   // (doctor id, team id)
    private final Backend backend;

    MissionSocket(int port, Backend backend, Function<String, Integer> doctorByToken,
                  BiPredicate<Integer, Integer> doctorInTeam) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        this.doctorByToken = doctorByToken;
        this.doctorInTeam = doctorInTeam;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("websocket server did not start");
        }
    }

    /** Sends {"type":type,"ids":[id]} to every doctor who may take a mission of that team. */
    void send(String type, String id, int teamId) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        JsonArray ids = new JsonArray();
        ids.add(id);
        frame.add("ids", ids);
        String text = frame.toString();
        int sent = 0;
        for (WebSocket conn : getConnections()) {
            Integer doctor = conn.getAttachment();
            if (conn.isOpen() && (doctor == null || doctorInTeam.test(doctor, teamId))) {
                conn.send(text);
                sent++;
            }
        }
        backend.log("ws " + text + " -> " + sent + " client(s)");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        String token = Backend.parseQuery(query).get("access_token");
        conn.setAttachment(token == null ? null : doctorByToken.apply(token));
        if (token != null && conn.getAttachment() == null) {
            conn.close(4001, "invalid access_token");
            return;
        }
        backend.log("ws open " + conn.getRemoteSocketAddress() + " doctor=" + conn.getAttachment());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        backend.log("ws close " + code);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // The app sends nothing; ignore anything a client sends.
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        backend.log("ws error " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
