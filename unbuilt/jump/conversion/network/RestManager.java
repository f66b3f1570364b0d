/*
 * Fetches experiment data and sends metadata through a Retrofit client, and uses a local
 * experiment cache instead of the network while that cache is in date. getExperiments chooses
 * between the cache and executeGetExperiments. executeGetExperiments keeps its call in callQueue
 * until the callback runs, then stores the response, writes the cache and schedules the next
 * refresh through JumpConversionPrivate. cancelCalls and queueCurrentCalls empty callQueue, and
 * queueCurrentCalls also turns each cancelled call into a PendingCall. appKey and deviceId start
 * empty and are sent as they are, so setAppKey and setDeviceId should run before any request.
 */
package jump.conversion.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.device.DeviceBody;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.models.api.metadata.MetadataResponse;
import jump.conversion.network.interceptors.LoggingInterceptor;
import jump.conversion.network.interfaces.PendingCallInterface;
import jump.conversion.network.models.ExperimentCache;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.utilities.Utilities;
import jump.libs.retrofit2.Call;
import jump.libs.retrofit2.Callback;
import jump.libs.retrofit2.Response;
import jump.libs.retrofit2.Retrofit;
import jump.libs.retrofit2.dependencies.okhttp3.OkHttpClient;
import jump.libs.retrofit2ConverterGson.GsonConverterFactory;
import jump.utilities.Logger;

public class RestManager<T> {

    private JumpAPI jumpAPI;

    private Context context;

    private String appKey = "";
    private String deviceId = "";

    /**
     * Holds experiment calls from enqueue until their callback runs, so they can still be
     * cancelled; metadata calls are never added.
     */
    List<Call<T>> callQueue;

    public RestManager (Context appContext) {

        this.context = appContext;
        this.callQueue = new ArrayList<>();

        // Callbacks arrive on the NetworkUtilities thread pool, not the main thread, which is why
        // every method that touches callQueue is synchronized.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.conversion.example")
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(NetworkUtilities.getThreadPoolExecutor())
                .build();

        this.jumpAPI = retrofit.create(JumpAPI.class);

    }

    private synchronized void addToQueue (Call<T> call) {

        callQueue.add(call);

    }

    /**
     * Every request shares the logging interceptor, a 60-second connect, write and read timeout,
     * and the response cache NetworkUtilities provides for this context.
     */
    private OkHttpClient createClient() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(NetworkUtilities.provideCache(context));

        return httpClient.build();

    }

    /**
     * An unregistered device uses the overload without device id or type, and its first successful
     * response registers it. caller gets onResponse for any HTTP response, successful or not, and
     * onFailure for transport failures and cancellations.
     */
    private void executeGetExperiments (String type, final PendingCallInterface caller) {

        Call getExperimentsCall;

        if (!Utilities.deviceIsRegistered(this.context)) {
            getExperimentsCall = jumpAPI.getExperiments(appKey, Utilities.getClientAppId(this.context), new DeviceBody(this.context));
        } else {
            getExperimentsCall = jumpAPI.getExperiments(appKey, Utilities.getClientAppId(this.context), this.deviceId, type, new DeviceBody(this.context));
        }

        addToQueue(getExperimentsCall);

        getExperimentsCall.enqueue(new Callback<ExperimentResponse>() {
            @Override
            public void onResponse(Call<ExperimentResponse> call, Response<ExperimentResponse> response) {

                removeFromQueue(call);

                if (response.isSuccessful()) {

                    // IF DEVICE IS NOT REGISTERED, REGISTER NOW.
                    if (!Utilities.deviceIsRegistered(context)) {
                        // The installation id header of this first response becomes the device id
                        // for later requests, sendMetadata included.
                        Utilities.registerDevice(context, response.headers().get("JUMP-Installation-Id"));
                        setDeviceId(Utilities.getDeviceID(context));
                    }

                    // UPDATE EXPERIMENTS AND START TIMER
                    JumpConversionPrivate.getInstance().setCurrentExperimentResponse(response.body());

                    try {

                        ExperimentCache cache = new ExperimentCache(response.body());
                        NetworkUtilities.createCache(cache, context);

                        // The delay is the time left until expiry: with expiresAt at 1,000,000 ms
                        // and the clock at 940,000 ms, the task runs in 60,000 ms.
                        JumpConversionPrivate.getInstance().startExperimentTask(cache.getExpiresAt() - new GregorianCalendar().getTimeInMillis());

                    } catch (IOException e) {

                        // If building or writing the cache fails, the response set above stays
                        // current but no refresh task is scheduled.
                        Logger.log(Logger.Section.Undefined, "Failed to create experiment cache: " + e.getMessage(), Logger.LogType.ERROR);

                    }

                }

                if (caller != null) {
                    caller.onResponse();
                }

            }

            @Override
            public void onFailure(Call<ExperimentResponse> call, Throwable t) {

                removeFromQueue(call);

                if (caller != null) {

                    caller.onFailure();

                } else if (!call.isCanceled()) {

                    // With no caller, the failure is recorded as a GetExperiments pending call. A
                    // cancelled call is no failure: queueCurrentCalls records it itself.
                    handleFailedCall(new GetExperiments());

                }

            }
        });

    }

    /**
     * Builds a key from the upper-cased HTTP method and the upper-cased URL with scheme and host
     * removed: a GET whose remaining path is experiments gives GETEXPERIMENTS. Any other key,
     * including one from a URL that carries a query string, returns null.
     */
    private PendingCall extractCallInfo (Call call) {

        String requestUrl = call.request().url().url().toString();

        String root = call.request().url().scheme() + "://" + call.request().url().host() + "/";

        requestUrl = requestUrl.replace (root, "");

        String key = call.request().method().toUpperCase() + requestUrl.toUpperCase();

        switch (key) {
            case "GETEXPERIMENTS":
                return new GetExperiments();

            default:
                return null;

        }

    }

    private void handleFailedCall (PendingCall call) {

        JumpConversionPrivate.getInstance().addPendingCall(call);

    }

    private void handleUnsuccesfullResponse (int code, String error) {

        Logger.log(Logger.Section.API, code + ": " + error, Logger.LogType.ERROR);

    }

    private synchronized void removeFromQueue (Call call) {

        callQueue.remove(call);

    }

    /**
     * Nothing is recorded here: each cancellation reaches onFailure, which passes it to the caller
     * if there is one and otherwise drops it because isCanceled is true.
     */
    public synchronized void cancelCalls () {

        while (callQueue.size() > 0) {

            callQueue.get(0).cancel();
            callQueue.remove(0);

        }

    }

    public void getExperiments () {

        getExperiments(null);

    }

    /**
     * An in-date cache answers with no network call and schedules the refresh from its own expiry.
     * A missing or expired cache, or one that cannot be read, falls through to
     * executeGetExperiments with no type.
     */
    public void getExperiments(final PendingCallInterface caller) {

        try {

            ExperimentCache cache = NetworkUtilities.readExperimentCache(context);

            if (cache != null && cache.cacheIsInDate()) {

                JumpConversionPrivate.getInstance().setCurrentExperimentResponse(cache.getExperimentResponse());

                if (caller != null) {
                    caller.onResponse();
                }

                JumpConversionPrivate.getInstance().startExperimentTask(cache.getExpiresAt() - new GregorianCalendar().getTimeInMillis());

            } else {

                executeGetExperiments(null, caller);

            }

        } catch (IOException e) {

            executeGetExperiments(null, caller);

        }

    }

    /**
     * Each cancelled call is stored as a pending call for later replay. Because the cancelled
     * callback skips handleFailedCall, each call is recorded exactly once. A call that
     * extractCallInfo cannot map is passed on as null.
     */
    public synchronized void queueCurrentCalls () {

        while (callQueue.size() > 0) {

            Call call = callQueue.get(0);
            call.cancel();
            removeFromQueue(call);

            try {

                if (false) {
                    throw (IOException) null;
                }

                JumpConversionPrivate.getInstance().addPendingCall(extractCallInfo(call));

            } catch (IOException e) {

                Logger.log(Logger.Section.Undefined, e.getMessage(), Logger.LogType.ERROR);

            }

        }
    }

    /**
     * The call is never queued, so cancelCalls does not affect it, and a transport failure is
     * ignored. Only a successful response clears the sent metadata from the local database, using
     * the response body.
     */
    public void sendMetadata (Metadata metadata) {

        Logger.log(Logger.Section.METADATA, "MetadataSync is playing!", Logger.LogType.DEBUG);

        jumpAPI.sendMetadata(this.appKey, Utilities.getClientAppId(this.context), deviceId, metadata).enqueue(new Callback<MetadataResponse>() {
            @Override
            public void onResponse(Call<MetadataResponse> call, Response<MetadataResponse> response) {

                Logger.log(Logger.Section.METADATA, "API Response *" + response.code(), Logger.LogType.DEBUG);

                if (response.isSuccessful()) {

                    DatabaseManager.getInstance(context).cleanMetadata(response.body());

                } else {

                    try {
                        // If reading the error body fails, that failure is dropped and nothing is
                        // logged.
                        handleUnsuccesfullResponse(response.code(), response.errorBody().string());
                    } catch (IOException e) {}

                }

            }

            @Override
            public void onFailure(Call<MetadataResponse> call, Throwable t) {}
        });

    }

    public void setAppKey(String appKey) {

        this.appKey = appKey;

    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;

    }
}
