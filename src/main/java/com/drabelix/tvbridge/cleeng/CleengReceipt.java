package com.drabelix.tvbridge.cleeng;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * An Amazon receipt as the receipt service takes it; its text is its JSON.
 */
public class CleengReceipt {

    @SerializedName("receiptId")
    private String receiptId;

    @SerializedName("userId")
    private String userId;

    public CleengReceipt(String receiptId, String userId) {
        this.receiptId = receiptId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
