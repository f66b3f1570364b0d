/*
 * Retrofit endpoint declarations for two JSON calls: a POST of a receipt-validation body to the
 * base URL itself, read back as a JSONObject, and a GET of one offer's access status that sends
 * the customer token as a request header.
 */
package com.drabelix.tvbridge.cleeng;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CleengAPIService {
    @Headers("Content-Type: application/json")
    @POST("./")
    Call<JSONObject> receiptValidation(@Body CleengReceiptValidation cleengReceiptValidation);

    @Headers("Content-Type: application/json")
    @GET("offer/{offerId}/status")
    Call<String> getAccessStatus(@Header("X-cleengCustomerToken") String X_cleengCustomerToken, @Path("offerId") String offerId);
}
