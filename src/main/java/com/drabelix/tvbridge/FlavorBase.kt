package com.drabelix.tvbridge

import android.content.Context

abstract class FlavorBase {
    /**
     * Sign data using SentaiAPI
     *
     * NOTE: the value for type can be sig for generating a signature or nonce for generating a nonce
     *
     * Return empty string for no signing support
     */
    open fun signData(applicationContext: Context, dataJson: String): String {
        // An empty string tells the caller signing is unsupported. Flavor overrides this for "sig"
        // and "nonce".
        return "" // default implementation, doesn't sign
    }
}
