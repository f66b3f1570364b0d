/*
 * Keeps a web socket open to the live console server and subscribes to its channel after the
 * welcome message. Each experiment the server pushes is handed to JumpConversionPrivate as the
 * live experiment. connect opens the socket and stores the credentials. The listener routes text
 * to handleMessage, and on failure or closing it schedules retryConnection, which calls connect
 * again. sendMessage wraps a Message and Action in the channel's envelope, and the static helpers
 * build Messages stamped with the current time.
 */
package jump.conversion.network.websocket;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.network.websocket.models.Data;
import jump.conversion.network.websocket.models.ExperimentMessage;
import jump.conversion.network.websocket.models.GoalMessage;
import jump.conversion.network.websocket.models.Identifier;
import jump.conversion.network.websocket.models.Message;
import jump.conversion.network.websocket.models.Payload;
import jump.conversion.network.websocket.models.SocketMessage;
import jump.conversion.network.websocket.models.VariableMessage;
import jump.conversion.utilities.Utilities;
import jump.libs.gson.Gson;
import jump.libs.gson.GsonBuilder;
import jump.libs.gson.internal.LinkedTreeMap;
import jump.libs.okhttp3.OkHttpClient;
import jump.libs.okhttp3.Request;
import jump.libs.okhttp3.Response;
import jump.libs.okhttp3.WebSocket;
import jump.libs.okhttp3.WebSocketListener;
import jump.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveConsoleSocket {

    private static final String SERVER = "wss://platform.conversion.example/cable";
    /**
     * Used as the socket read and write timeout in milliseconds and also as the delay before a
     * reconnect.
     */
    private static final int TIMEOUT = 5000;

    /**
     * One formatter shared by every instance. S counts milliseconds, so three S and three zeros
     * give the six fraction digits: 123 ms is written as 123000.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'");

    private WebSocket webSocket;
    private OkHttpClient client;

    /**
     * Stored so that retryConnection can reconnect with the same values.
     */
    private String MAT;
    private String device;

    public LiveConsoleSocket () {

        // Every instance sets the same shared formatter, so once any instance exists the static
        // helpers write their timestamps in UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    /**
     * Each of the three helpers stamps its message with the current time through the shared
     * formatter.
     */
    public static ExperimentMessage getExperimentReceivedJSON(String name, String variant){

        return new ExperimentMessage(
                name,
                variant,
                dateFormat.format(new Date().getTime())
        );

    }

    public static GoalMessage getVisitGoalJSON(String name){

        return new GoalMessage(
                name,
                dateFormat.format(new Date().getTime())
        );

    }

    public static VariableMessage getVisitVariableJSON(String name, Object value){

        return new VariableMessage(
                name,
                value,
                dateFormat.format(new Date().getTime())
        );

    }

    /**
     * A message with a type drives the subscription: welcome is answered with a subscribe command,
     * confirm_subscription logs that the console is connected, and any other type is ignored. A
     * message without a type must hold an experiment, which replaces the live experiment. If that
     * key is missing, JSONException reaches the listener, which prints it. Text with neither key
     * is ignored.
     */
    private void handleMessage(String text) throws JSONException {

        JSONObject response = new JSONObject(text);

        if (response.has("type")) {

            switch (response.getString("type")) {

                case "welcome":

                    JSONObject subscribe = new JSONObject();
                    subscribe.put("command", "subscribe");

                    JSONObject identifier = new JSONObject();
                    identifier.put("channel", "Conversion::LiveConsoleChannel");

                    // identifier is sent as a JSON string rather than a nested object, with the
                    // same channel and empty data that sendMessage uses.
                    subscribe.put("identifier", "{\"channel\":\"Conversion::LiveConsoleChannel\",\"data\":{}}");
                    send(subscribe.toString());

                    break;

                case "confirm_subscription":

                    Logger.log(Logger.Section.LIVECONSOLE, "Connected to LiveConsole", Logger.LogType.PUBLIC);
                    break;
            }

        } else if (response.has("message")) {

            JSONObject message = response.getJSONObject("message");

            Experiment experiment = new Gson().fromJson(message.getJSONObject("experiment").toString(), Experiment.class);

            JumpConversionPrivate.getInstance().setLiveExperimentResponse(experiment);

        }

    }

    /**
     * Each retry starts its own thread, which quits after it reconnects after TIMEOUT (5000 ms)
     * with the last MAT and device.
     */
    private void retryConnection() {

        final HandlerThread handlerThread = new HandlerThread("WebSocketRetry");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    connect(MAT, device);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handlerThread.quit();
            }
        }, TIMEOUT);

    }

    private void send(String text){

        webSocket.send(text);

    }

    /**
     * Identifier and Data are each serialized to a string before SocketMessage is serialized, so
     * both arrive as quoted JSON inside the outer object. HTML escaping is off, so characters such
     * as < and = stay literal. connect must have run first, because send uses webSocket.
     */
    void sendMessage(Message measuredPoint, Action action){

        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setCommand("message");

        Identifier identifier = new Identifier();
        identifier.setChannel("Conversion::LiveConsoleChannel");
        identifier.setData(new LinkedTreeMap<String, Object>());

        socketMessage.setIdentifier(gson.toJson(identifier));

        Data data = new Data();
        data.setAction(action.getAction());
        Payload payload = new Payload();
        payload.setMessage(measuredPoint);
        data.setPayload(payload);

        socketMessage.setData(gson.toJson(data));

        send(gson.toJson(socketMessage));

    }

    /**
     * Each call builds a new client and socket and replaces the stored ones. MAT and device are
     * saved first so that retries reuse them.
     */
    public void connect(String MAT, String device) {

        this.MAT = MAT;
        this.device = device;

        client = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .addHeader("JUMP-APP-Key", this.MAT)
                .addHeader("JUMP-Device-Id", this.device)
                .addHeader("JUMP-Device-Name", Utilities.getDeviceName())
                .addHeader("JUMP-SDK-Version", "2.4.0")
                .url(SERVER)
                .build();

        webSocket = client.newWebSocket(request, new WebSocketListener() {

            private static final int NORMAL_CLOSURE_STATUS = 1000;

            @Override
            public void onMessage(WebSocket webSocket, String text) {

                Logger.log(Logger.Section.LIVECONSOLE, "Message : " + text, Logger.LogType.DEBUG);

                try {

                    handleMessage(text);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {

                Logger.log(Logger.Section.LIVECONSOLE, "open: " + response, Logger.LogType.DEBUG);

            }

            // Any failure schedules another attempt, so while the server cannot be reached a new
            // attempt is made every TIMEOUT.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {

                Logger.log(Logger.Section.LIVECONSOLE, "Failure: " + t.getMessage(), Logger.LogType.DEBUG);

                retryConnection();

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {

                Logger.log(Logger.Section.LIVECONSOLE, "Closing : " + code + " / " + reason, Logger.LogType.DEBUG);
                // Answers the server's close with status 1000, then reconnects after the delay.
                webSocket.close(NORMAL_CLOSURE_STATUS, null);
                retryConnection();

            }
        });

        // Shutting down the dispatcher executor lets its idle threads end. This client is not used
        // again, because every connect builds its own.
        client.dispatcher().executorService().shutdown();

    }

    public enum Action {

        EXPERIMENT_RECEIVED("experiment_received"),
        VISIT_VARIABLE("visit_variable"),
        VISIT_GOAL("visit_goal");

        /**
         * The action name that sendMessage writes into Data.
         */
        String value;

        Action(final String value) {
            this.value = value;
        }

        public String getAction(){
            return value;
        }

    }

}
