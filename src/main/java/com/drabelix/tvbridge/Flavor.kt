package com.drabelix.tvbridge

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.drabelix.sentaiapi.data.session.SentaiHeaders
import com.drabelix.sentaiapi.data.session.SentaiSession

class Flavor : FlavorBase() {
    /**
     * Sign data using SentaiAPI
     *
     * NOTE: the value for type can be sig for generating a signature or nonce for generating a nonce
     *
     * Return empty string for no signing support
     */
    override fun signData(applicationContext: Context, dataJson: String): String {
        val gson = Gson()
        // Gson leaves fields missing from the JSON at the SentaiRequestData defaults, e.g. userId
        // 0.
        val data = gson.fromJson(dataJson, SentaiRequestData::class.java)

        val session = SentaiSession()
        session.ipAddress = data.ipAddress
        session.applicationId = data.applicationId
        session.deviceId = data.deviceId
        session.visitId = data.visitId
        session.userId = data.userId
        session.profileId = data.profileId

        val headers = SentaiHeaders(session)

        return when (data.type) {
            "sig" -> { // generate signature
                // payload arrives as URL-safe Base64 and is signed as decoded UTF-8 text, e.g.
                // "e30=" becomes "{}".
                headers.generateSignature(
                    applicationContext,
                    session,
                    data.nonce,
                    String(Base64.decode(data.payload, Base64.URL_SAFE))
                )
            }
            "nonce" -> { // generate nonce
                // data.nonce is used only by the "sig" branch. Here the nonce is built from
                // generateNoncePart().
                val noncePart = headers.generateNoncePart()

                headers.generateNonce(session, noncePart)
            }
            else -> ""
        }
    }
}
