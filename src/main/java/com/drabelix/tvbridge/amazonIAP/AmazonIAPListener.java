/*
 * Receives Amazon in-app purchase callbacks as one shared instance and forwards the results to an
 * AmazonIAPManager. A successful purchase records the user and marketplace, then hands the receipt
 * to the manager for handling. Purchase-history pages are turned into CleengReceipt objects and
 * stored on the manager, and further pages are requested while more exist. setIAPManager must be
 * called before any successful purchase or update arrives, because those paths call the manager
 * without a null check.
 */
package com.drabelix.tvbridge.amazonIAP;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.drabelix.tvbridge.cleeng.CleengReceipt;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AmazonIAPListener implements PurchasingListener{
    private static final String TAG  = "PurchaseAmazonListener";

    private static AmazonIAPListener mInstance;
    private AmazonIAPManager mAmazonIAPManager = null;
    private WeakHashMap<String, PurchaseResponse> mHMReceiptPurchase;
    private boolean mReset = false;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static AmazonIAPListener getInstance(){
        if(mInstance == null){
            mInstance = new AmazonIAPListener();
        }
        return mInstance;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
    }

    public AmazonIAPManager getIAPManager(){
        return mAmazonIAPManager;
    }
    public void setIAPManager(AmazonIAPManager iapManager){
        mAmazonIAPManager = iapManager;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {


        // Only SUCCESSFUL acts; every other status is ignored without any callback to the manager.
        switch (purchaseResponse.getRequestStatus()) {
            case SUCCESSFUL:
                if(mHMReceiptPurchase == null){
                    mHMReceiptPurchase = new WeakHashMap<String, PurchaseResponse>();
                    mHMReceiptPurchase.put(purchaseResponse.getReceipt().getReceiptId(), purchaseResponse);
                }

                // The user id and marketplace are recorded before the receipt is handled, so the
                // manager's user data matches this purchase.
                mAmazonIAPManager.setAmazonUserId(purchaseResponse.getUserData()
                        .getUserId(), purchaseResponse.getUserData().getMarketplace());
                Log.d(TAG, "onPurchaseResponse: receipt json:" + purchaseResponse.getReceipt()
                        .toJSON());
                mAmazonIAPManager.handleReceipt(purchaseResponse);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {

        switch (response.getRequestStatus()) {

            case SUCCESSFUL:
                Log.v("MY_TAG", response.getUserData().getUserId());
                List<CleengReceipt> oldReceipts = new ArrayList<>();
                // Each receipt on this page becomes a CleengReceipt keyed by its receipt id and
                // the responding user's id.
                for (Receipt receipt: response.getReceipts()) {
                    CleengReceipt cleengReceipt;
                    cleengReceipt = new CleengReceipt(receipt.getReceiptId(), response.getUserData().getUserId());
                    oldReceipts.add(cleengReceipt);
                }
                // Each successful page replaces the list stored on the manager.
                mAmazonIAPManager.setHistoricPurchases(oldReceipts);
                Log.v("MY_TAG", oldReceipts.toString());
                if(response.hasMore()){
                    // The next page arrives back in this same method, and mReset is passed as the
                    // reset argument of the request.
                    PurchasingService.getPurchaseUpdates(mReset);
                }
                break;
            // A failure is only logged, and no retry is made here.
            case FAILED:
                Log.d(TAG, "onPurchaseUpdatesResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d(TAG, "onUserDataResponse:" + response.toString());
        UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "successful");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "failed/not supported");
                break;
        }
    }

    /**
     * Sets the reset flag used for follow-up history requests.
     */
    public void setReset(boolean reset){
        mReset = reset;
    }
}
