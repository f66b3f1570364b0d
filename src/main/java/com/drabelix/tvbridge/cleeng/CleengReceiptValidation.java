/*
 * Request body for receipt validation, mapped by Gson to the JSON keys offerId, customerToken and
 * receipt. Each field stays null until its setter runs, so a caller must set all three before the
 * object is posted.
 */
package com.drabelix.tvbridge.cleeng;

import com.google.gson.annotations.SerializedName;

public class CleengReceiptValidation {

    @SerializedName("offerId")
    private String offerId;

    @SerializedName("customerToken")
    private String customerToken;

    @SerializedName("receipt")
    private CleengReceipt receipt;

    public String getOfferId() {
        return offerId;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public CleengReceipt getReceipt() {
        return receipt;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public void setReceipt(CleengReceipt receipt) {
        this.receipt = receipt;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
