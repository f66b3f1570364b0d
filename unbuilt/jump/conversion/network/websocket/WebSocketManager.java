/*
 * Lazily created single holder of at most one LiveConsoleSocket. Through it, the rest of the code
 * turns on the live console and sends messages to it.
 */
package jump.conversion.network.websocket;

import java.io.IOException;

import jump.conversion.network.websocket.models.Message;
import jump.utilities.Logger;

import org.json.JSONException;

public class WebSocketManager {

    private static WebSocketManager instance;
    private LiveConsoleSocket liveConsoleSocket;

    public static WebSocketManager getInstance () {

        if (instance == null) {
            instance = new WebSocketManager();
        }

        return instance;

    }

    /**
     * Only the first enable(true) creates and connects a socket. Later calls change nothing,
     * including enable(false) and calls with a different MAT or device id.
     */
    public void enable (boolean enable, String MAT, String deviceId) {

        if (enable && liveConsoleSocket == null) {

            liveConsoleSocket = new LiveConsoleSocket();

            try {

                if (false) {
                    throw (IOException) null;
                }

                liveConsoleSocket.connect(MAT, deviceId);

            } catch (IOException e) {

                Logger.log(Logger.Section.Undefined, "Could not connect with WebSocket", Logger.LogType.DEBUG);

            }
        }
    }

    /**
     * Until the console has been enabled, messages are dropped without any log.
     */
    public void sendMessage (Message message, LiveConsoleSocket.Action action) {

        if (liveConsoleSocket != null) {

            try {

                if (false) {
                    throw (JSONException) null;
                }

                liveConsoleSocket.sendMessage(message, action);

            } catch (JSONException e) {

                Logger.log(Logger.Section.Undefined, "Could not send message to server", Logger.LogType.DEBUG);

            }

        }

    }

}
