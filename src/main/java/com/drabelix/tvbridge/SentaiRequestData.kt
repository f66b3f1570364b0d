/*
 * Holds request fields parsed from JSON, defaulting missing keys to empty strings or zero.
 */
package com.drabelix.tvbridge

data class SentaiRequestData(var type : String = "", var ipAddress : String = "", var applicationId : String = "", var deviceId : String = "", var visitId : String = "", var userId : Int = 0, var profileId : Int = 0, var nonce : String = "", var payload : String = "")
