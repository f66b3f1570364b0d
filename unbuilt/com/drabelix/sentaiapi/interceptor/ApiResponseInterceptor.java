/*
 * Rewrites each successful JSON reply into a CMSDataResponse shape before callers see it.
 * intercept parses the body and picks out the android, smarttv and all objects. It maps all's api
 * and application objects and features.accounts through Gson. It also turns
 * features.promo_splashscreen, which arrives as either a boolean or an object, into a boolean flag
 * plus an optional splash screen object. The assembled result is serialized back to JSON and
 * returned as the body of a copy of the original response; each call builds its own Gson and
 * result, so no state is shared between requests.
 */
package com.drabelix.sentaiapi.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.drabelix.sentaiapi.data.cms.CMSAccountsFeature;
import com.drabelix.sentaiapi.data.cms.CMSAllData;
import com.drabelix.sentaiapi.data.cms.CMSAndroidData;
import com.drabelix.sentaiapi.data.cms.CMSApiData;
import com.drabelix.sentaiapi.data.cms.CMSApplicationData;
import com.drabelix.sentaiapi.data.cms.CMSDataResponse;
import com.drabelix.sentaiapi.data.cms.CMSFeaturesData;
import com.drabelix.sentaiapi.data.cms.CMSPromoSplashScreen;
import com.drabelix.sentaiapi.data.cms.CMSSmartTVData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiResponseInterceptor implements Interceptor {
    /**
     * Media type for the rebuilt body; its charset parameter makes ResponseBody.create encode the
     * Gson string as UTF-8.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {

        final CMSDataResponse cmsDataResponse = new CMSDataResponse();
        final Gson gson = new Gson();

        final Request request = chain.request();
        Response response = chain.proceed(request);
        // An error response goes back as it is, for the caller's own failure path.
        if (!response.isSuccessful()) {
            return response;
        }

        final ResponseBody body = response.body();
        // string() consumes the body, so the returned response must carry a new one. A root that
        // is not a JSON object fails the call with an IOException.
        final JsonObject rootResponse;
        try {
            rootResponse = new JsonParser().parse(body.string()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Response is not a JSON object", e);
        }

        // A missing android or smarttv key gives null here, and Gson's fromJson turns a null
        // element into a null result rather than failing.
        final JsonObject rootResponseAndroidElement = rootResponse.getAsJsonObject("android");
        final JsonObject rootResponseSmartTVElement = rootResponse.getAsJsonObject("smarttv");

        // Unlike android and smarttv, the all object, its api, application and features objects,
        // and features.accounts are dereferenced directly, so the reply must contain each of them
        // as an object.
        final JsonObject rootResponseAllElement = rootResponse.getAsJsonObject("all");
        final JsonObject allApiElement          = rootResponseAllElement.getAsJsonObject("api");
        final JsonObject allApplicationElement  = rootResponseAllElement.getAsJsonObject("application");
        final JsonObject allFeaturesElement     = rootResponseAllElement.getAsJsonObject("features");
        final JsonObject accountsFeatureElement = allFeaturesElement.getAsJsonObject("accounts");

        final CMSAndroidData androidData = gson.fromJson(rootResponseAndroidElement, CMSAndroidData.class);
        final CMSSmartTVData smartTVData = gson.fromJson(rootResponseSmartTVElement, CMSSmartTVData.class);

        final CMSApiData api = gson.fromJson(allApiElement, CMSApiData.class);
        final CMSApplicationData application = gson.fromJson(allApplicationElement, CMSApplicationData.class);
        // Built by hand rather than mapped by Gson, so only accounts and the splash screen values
        // set below reach it.
        final CMSFeaturesData features = new CMSFeaturesData();
        final CMSAccountsFeature accountsFeature = gson.fromJson(accountsFeatureElement, CMSAccountsFeature.class);
        final CMSAllData all = new CMSAllData();

        // features joins all before its own setters run; all holds the same object, so the values
        // set later still appear in the serialized output.
        all.setApi(api);
        all.setApplication(application);
        all.setFeatures(features);
        features.setAccounts(accountsFeature);

        // Example: promo_splashscreen false leaves the flag false with no object, and true sets
        // only the flag. An object is mapped to CMSPromoSplashScreen, attached, and also sets the
        // flag to true.
        boolean promoSplashScreen = false;
        CMSPromoSplashScreen promoSplashScreenObject = null;

        // Promo_splashscreen can be either a json object or
        // a json primitive, so both types are handled here
        if (allFeaturesElement.get("promo_splashscreen").isJsonPrimitive()) {
            promoSplashScreen = allFeaturesElement.getAsJsonPrimitive("promo_splashscreen").getAsBoolean();
        }
        else {
            promoSplashScreenObject = gson.fromJson(allFeaturesElement.getAsJsonObject("promo_splashscreen"), CMSPromoSplashScreen.class);
        }
        if(promoSplashScreenObject != null) {
            features.setSplashScreen(promoSplashScreenObject);
            promoSplashScreen = true; // An object counts as an enabled splash screen
        }
        // The flag is set on every path, whichever form the reply used.
        features.setPromo_splashscreen(promoSplashScreen);

        cmsDataResponse.setAndroid(androidData);
        cmsDataResponse.setSmarttv(smartTVData);
        cmsDataResponse.setAll(all);

        // Default Gson settings leave null fields, such as a missing android section, out of the
        // new body.
        final String rebuiltResponseBodyString = gson.toJson(cmsDataResponse);
        // newBuilder copies the status and headers of the original response, and only the body is
        // swapped.
        final Response rebuiltResponse = response.newBuilder()
                .body(ResponseBody.create(JSON, rebuiltResponseBodyString))
                .build();

        return rebuiltResponse;
    }
}
