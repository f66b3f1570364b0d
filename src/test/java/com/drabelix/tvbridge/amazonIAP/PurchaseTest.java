/*
 * Robolectric tests of the Amazon in-app purchase flow. The WebView and PurchasingService are
 * replaced by recording shadows, so calls to the store and events sent to the page are both
 * visible. setUp starts the app and calls the bridge's receipt-validation entry with a product, a
 * customer token and two MockWebServer URLs, which starts a store purchase and a history request.
 * The test hands store answers to AmazonIAPListener directly and reads page events from the last
 * URL loaded. The validation tests call makeReceiptValidationAPICall and wait for the fulfillment
 * result sent back to the store.
 */
package com.drabelix.tvbridge.amazonIAP;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.drabelix.testing.App;
import com.drabelix.testing.RecordingPurchasingService;
import com.drabelix.testing.RecordingWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.drabelix.testing.RecordingPurchasingService.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, RecordingPurchasingService.class})
public class PurchaseTest {

    private final UserData user = new UserDataBuilder().setUserId("amzn-user").setMarketplace("US").build();
    private final MockWebServer service = new MockWebServer();
    private App app;
    private AmazonIAPManager manager;

    @Before
    public void setUp() throws Exception {
        // CALLS is static and outlives each test, so it is emptied first.
        CALLS.clear();
        service.start();
        app = new App();
        // The manager is taken from the listener's singleton after the app has started.
        manager = AmazonIAPListener.getInstance().getIAPManager();
        // The bridge is called as the page would call it; per the tests below, this leaves
        // "updates true" first in CALLS and "purchase monthly" among them.
        app.bridge.bridgeReceiptAmazonIAPValidation("monthly", "customer-token",
                service.url("/cleeng/amazon/receipt").toString(), service.url("/access").toString());
    }

    // A monthly subscription receipt bought now; a cancel date marks it as cancelled.
    private static Receipt receipt(String id, boolean cancelled) {
        return new ReceiptBuilder().setReceiptId(id).setSku("monthly").setProductType(ProductType.SUBSCRIPTION)
                .setPurchaseDate(new Date()).setCancelDate(cancelled ? new Date() : null).build();
    }

    private void answerPurchase(PurchaseResponse.RequestStatus status, Receipt receipt) {
        AmazonIAPListener.getInstance().onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(status).setUserData(user).setReceipt(receipt).build());
    }

    // Events reach the page as loaded JavaScript URLs, so the last URL is the most recent event.
    private static String lastEvent() {
        return RecordingWebView.URLS.get(RecordingWebView.URLS.size() - 1);
    }

    @Test
    public void aPaidSubscriptionIsReportedToThePage() {
        assertTrue(CALLS.contains("purchase monthly"));
        // A failed purchase sends the page no iap event.
        answerPurchase(PurchaseResponse.RequestStatus.FAILED, receipt("r0", false));
        assertFalse(lastEvent().contains("iap"));

        answerPurchase(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("r1", false));
        // A successful purchase sends iapSuccess carrying the Amazon user id and the receipt id.
        assertTrue(lastEvent().contains("initEvent('iapSuccess',true,true);evt.userId='amzn-user';evt.receiptId='r1';"));

        // The receipt is fulfilled with the store only once the page confirms it was validated.
        app.bridge.bridgeReceiptAmazonIAPValidated("r1");
        assertTrue(CALLS.contains("FULFILLED r1"));
    }

    @Test
    public void aCancelledSubscriptionIsRevoked() {
        // A cancelled receipt is reported UNAVAILABLE, and the page gets no success event even
        // though the request succeeded.
        answerPurchase(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("r2", true));
        assertTrue(CALLS.contains("UNAVAILABLE r2"));
        assertFalse(lastEvent().contains("iapSuccess"));
    }

    @Test
    public void thePageReadsThePurchaseHistory() throws Exception {
        assertEquals("updates true", CALLS.get(0));
        // Because hasMore is true, the manager asks for the next page with reset false, as checked
        // below.
        AmazonIAPListener.getInstance().onPurchaseUpdatesResponse(new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setUserData(user)
                .setReceipts(Arrays.asList(receipt("r1", false), receipt("r2", false))).setHasMore(true).build());

        // The history keeps receipts in the order received, each with its receiptId and userId.
        JSONArray history = new JSONArray(app.bridge.bridgeGetHistoricPurchases());
        assertEquals(2, history.length());
        assertEquals("r2", history.getJSONObject(1).getString("receiptId"));
        assertEquals("amzn-user", history.getJSONObject(1).getString("userId"));
        assertEquals("updates false", CALLS.get(CALLS.size() - 1));

        // Pausing and resuming the activity asks the store for updates from the start again, with
        // reset true.
        app.controller.pause().resume();
        assertEquals("updates true", CALLS.get(CALLS.size() - 1));
    }

    @Test
    public void aValidatedReceiptWithAccessIsGranted() throws Exception {
        // MockWebServer answers in queue order: first the validation reply with valid true, then
        // the access status "granted".
        service.enqueue(new MockResponse().setBody("{\"valid\":true}"));
        service.enqueue(new MockResponse().setBody("\"granted\""));

        manager.makeReceiptValidationAPICall("r3", "amzn-user", "S123");
        App.waitFor(() -> CALLS.contains("FULFILLED r3"));

        // The first request is the validation call, whose JSON body carries the offer id, the
        // customer token and the receipt.
        JSONObject body = new JSONObject(service.takeRequest().getBody().readUtf8());
        assertEquals("S123", body.getString("offerId"));
        assertEquals("customer-token", body.getString("customerToken"));
        assertEquals("r3", body.getJSONObject("receipt").getString("receiptId"));
        RecordedRequest status = service.takeRequest();
        // The second request goes to the access URL with the offer id in its path and the token in
        // a header.
        assertEquals("/access/offer/S123/status", status.getPath());
        assertEquals("customer-token", status.getHeader("X-cleengCustomerToken"));
    }

    @Test
    public void validationFailuresReachThePage() throws Exception {
        // A reply lacking valid true, with a 403 queued after it, ends in UNAVAILABLE and the "not
        // valid" message to the page.
        service.enqueue(new MockResponse().setBody("{}"));
        service.enqueue(new MockResponse().setResponseCode(403));
        manager.makeReceiptValidationAPICall("r4", "amzn-user", "S123");
        App.waitFor(() -> CALLS.contains("UNAVAILABLE r4"));
        assertTrue(lastEvent().contains("evt.message='The payment receipt was not valid'"));

        // A 500 from validation gives the generic validation error message.
        service.enqueue(new MockResponse().setResponseCode(500));
        manager.makeReceiptValidationAPICall("r5", "amzn-user", "S123");
        App.waitFor(() -> CALLS.contains("UNAVAILABLE r5"));
        assertTrue(lastEvent().contains("evt.message='There was an error when validating the payment'"));

        // With the server shut down the call cannot connect, and the page is told the entitlement
        // API was unreachable.
        service.shutdown();
        manager.makeReceiptValidationAPICall("r6", "amzn-user", "S123");
        App.waitFor(() -> lastEvent().contains("evt.message='There was an error trying to reach the entitlement API'"));
    }
}
