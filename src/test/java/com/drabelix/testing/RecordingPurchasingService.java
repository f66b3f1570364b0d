package com.drabelix.testing;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the requests the app makes to the Appstore and answers none of them: the answers that a
 * test needs, it hands to the app's purchasing listener itself.
 */
@Implements(PurchasingService.class)
public class RecordingPurchasingService {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Implementation
    protected static RequestId purchase(String sku) {
        CALLS.add("purchase " + sku);
        return new RequestId();
    }

    @Implementation
    protected static RequestId getPurchaseUpdates(boolean reset) {
        CALLS.add("updates " + reset);
        return new RequestId();
    }

    @Implementation
    protected static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        CALLS.add(result + " " + receiptId);
    }
}
