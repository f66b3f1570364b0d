/*
 * Checks Amazon subscription receipts against Cleeng services and reports the outcome to Amazon
 * and to a JavaScript bridge. A purchase arrives through handleReceipt. Cancelled subscriptions
 * are marked unavailable, and all others go to receiptValidation, which currently reports success
 * to the bridge. A separate chain, makeReceiptValidationAPICall followed by makeGetStatusAPICall,
 * posts the receipt, checks access for the offer, then marks the receipt fulfilled or unavailable.
 * setUrlGetStatus, setUrlReceiptValidation and setCleengCustomerToken must run before that chain,
 * since it uses the services and the token they set.
 */
package com.drabelix.tvbridge.amazonIAP;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.drabelix.tvbridge.amazonIAP.di.DaggerDataComponent;
import com.drabelix.tvbridge.amazonIAP.di.DataModule;
import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.cleeng.CleengAPIService;
import com.drabelix.tvbridge.cleeng.CleengReceipt;
import com.drabelix.tvbridge.cleeng.CleengReceiptValidation;

import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AmazonIAPManager {
    private static final String TAG = "AmazonIAPManager";
    private static final String AMAZON_RECEIPT = "/amazon/receipt";
    private static final String SLASH = "/";
    private static final String BLANK = "";

    /**
     * The field is package-private so the members injector can assign it. setUrlGetStatus later
     * replaces it with the service built there.
     */
    @Inject()
    CleengAPIService serviceGetStatus;

    /**
     * Stays null until setUrlReceiptValidation runs.
     */
    CleengAPIService receiptValidationService;

    private JavaScriptBridge bridge;
    private String mCleengCustomerToken;
    private AmazonIAPData amazonIAPData;
    private List<CleengReceipt> oldReceipts;

    private void injectGetStatusRetrofit(String urlGetStatus) {
        DaggerDataComponent.builder()
                .dataModule(new DataModule(urlGetStatus))
                .build()
                .inject(this);
    }

    private void makeGetStatusAPICall(final String offerId, final String receiptId) {
        // Asks for access to the offer with the customer token. A 2xx answer fulfils the receipt,
        // and any other answer or a network failure marks it unavailable and reports an error to
        // the bridge when one is set.
        Call<String> resultVal = serviceGetStatus.getAccessStatus(mCleengCustomerToken, offerId);
        resultVal.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("makeGetStatusAPICall", "onResponse -> " + response.isSuccessful());
                if (response.isSuccessful()) {
                    grantSubscriptionPurchase(receiptId);
                } else {
                    if (bridge != null) {
                        bridge.bridgeIAPValidationError("The payment receipt was not valid");
                    }
                    ungrantSubscriptionPurchase(receiptId);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("makeGetStatusAPICall", "onFailure -> " + t.getMessage());
                Log.v("MY_TAG", String.valueOf(bridge));
                if (bridge != null) {
                    bridge.bridgeIAPValidationError("There was an error trying to reach the payment status API");
                }
                ungrantSubscriptionPurchase(receiptId);
            }
        });

    }

    private void revokeSubscription(Receipt receipt, String userId) {
        ungrantSubscriptionPurchase(receipt.getReceiptId());
    }

    /**
     * Throwables from notifyFulfillment are caught and logged so that a callback thread does not
     * fail.
     */
    private void ungrantSubscriptionPurchase(String receiptId) {
        try {
            PurchasingService.notifyFulfillment(receiptId,
                    FulfillmentResult.UNAVAILABLE);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to grant entitlement purchase, with error "
                    + t.getMessage());
        }
    }

    public List<CleengReceipt> getHistoricPurchases() {
        return this.oldReceipts;
    }

    public void grantSubscriptionPurchase(String receiptId) {
        try {
            PurchasingService.notifyFulfillment(receiptId,
                    FulfillmentResult.FULFILLED);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to grant entitlement purchase, with error "
                    + t.getMessage());
        }
    }

    public void handleReceipt(PurchaseResponse purchaseResponse) {
        // Only SUBSCRIPTION receipts are handled; other product types fall through with no action.
        switch (purchaseResponse.getReceipt().getProductType()) {
            case SUBSCRIPTION:
                handleSubscriptionPurchase(purchaseResponse);
                break;
        }
    }

    public void handleSubscriptionPurchase(PurchaseResponse purchaseResponse) {

        final Receipt receipt = purchaseResponse.getReceipt();
        final UserData userData = purchaseResponse.getUserData();

        // Any throwable, for example from a missing receipt or user data, is logged and not
        // rethrown.
        try {
            if (receipt.isCanceled()) {
                revokeSubscription(receipt, userData.getUserId());
            } else {
               receiptValidation(purchaseResponse);
            }

        } catch (Throwable t) {
            Log.e("suscriptionPurchase", t.getMessage());
        }
    }

    /**
     * Builds a validation body from the stored customer token, the offer id and a receipt of
     * receipt id and user id, then posts it asynchronously. Success moves on to the access-status
     * check. An HTTP error reports to the bridge and marks the receipt unavailable, while a
     * network failure only reports and logs, leaving the receipt unfulfilled.
     */
    public void makeReceiptValidationAPICall(String receiptId, String userId, final String offerId) {
        Log.v("MY_TAG", "MAKERECEIPTVALIDATIONAPICALL");
        CleengReceipt cleengReceipt = new CleengReceipt(receiptId, userId);

        CleengReceiptValidation cleengReceiptValidation = new CleengReceiptValidation();
        cleengReceiptValidation.setCustomerToken(this.mCleengCustomerToken);
        cleengReceiptValidation.setOfferId(offerId);
        cleengReceiptValidation.setReceipt(cleengReceipt);
        Log.v("MY_TAG", cleengReceiptValidation.toString());
        final Call<JSONObject> resultVal = receiptValidationService.receiptValidation(cleengReceiptValidation);
        resultVal.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                Log.d("receiptValidation", "onResponse -> " + response.isSuccessful());
                Log.v("MY_TAG", "VALIDATION RESPONSE GOTTON");
                if (response.isSuccessful()) {
                    Log.v("MY_TAG", "MAKE STATUS CALL");
                    makeGetStatusAPICall(offerId, receiptId);
                } else {
                    Log.v("MY_TAG", "RESPONSE FAILURE");
                    if (bridge != null) {
                        bridge.bridgeIAPValidationError("There was an error when validating the payment");
                    }
                    ungrantSubscriptionPurchase(receiptId);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                Log.v("MY_TAG", "VALIDATION FAILURE");
                if (bridge != null) {
                    bridge.bridgeIAPValidationError("There was an error trying to reach the entitlement API");
                }
                Log.e("receiptValidation", "onFailure -> " + t.getMessage());
            }

        });
    }

    public void receiptValidation(PurchaseResponse purchaseResponse) {

        Log.v("MY_TAG", "Start validation");

        final String receiptId = purchaseResponse.getReceipt().getReceiptId();
        final String userId = purchaseResponse.getUserData().getUserId();
        final String cleengSku = purchaseResponse.getReceipt().getSku();

        // The bridge receives the user id and receipt id. The SKU is read but not passed on.
        if(this.bridge != null)
        {
            this.bridge.bridgeIAPValidationSuccess(userId, receiptId);
        }

    }

    /**
     * A null id clears the stored data. A new or changed id creates fresh data, and a repeat of
     * the same id keeps the existing object along with its first marketplace. For example, calling
     * "A" with "US" and then "A" with "DE" still holds "US".
     */
    public void setAmazonUserId(String amazonUserId, String marketPlace) {
        if (amazonUserId == null) {
            if (amazonIAPData != null) {
                amazonIAPData = null;
            }
        } else if (amazonIAPData == null || !amazonUserId.equals(amazonIAPData.getAmazonUserId())) {
            amazonIAPData = new AmazonIAPData(amazonUserId, marketPlace);
        }
    }

    public void setBridgeReference(JavaScriptBridge bridgeRef) {
        this.bridge = bridgeRef;
    }

    public void setCleengCustomerToken(String cleengCustomerToken) {
        this.mCleengCustomerToken = cleengCustomerToken;
    }

    public void setHistoricPurchases(List<CleengReceipt> receipts) {
        this.oldReceipts = receipts;
    }

    public void setUrlGetStatus(String url) {
        // Retrofit requires a base URL that ends in "/", so one is appended when missing.
        if (!url.endsWith(SLASH)) {
            url += SLASH;
        }
        // Injection runs first and sets serviceGetStatus, then the assignment below overwrites it,
        // so calls use the logging client built here.
        injectGetStatusRetrofit(url);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        serviceGetStatus = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(CleengAPIService.class);

    }

    public void setUrlReceiptValidation(String url) {
        String baseUrl = url;
        // A URL without a trailing slash has "/amazon/receipt" removed and a slash added, so
        // "base/amazon/receipt" becomes "base/". A URL that already ends in "/" is used unchanged.
        if (!baseUrl.endsWith(SLASH)) {
            baseUrl = baseUrl.replace(AMAZON_RECEIPT, BLANK) + SLASH;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        receiptValidationService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(CleengAPIService.class);
    }

}
