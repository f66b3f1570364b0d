package com.drabelix.tvbridge.amazonIAP;

/**
 * The Amazon user who buys, and the marketplace they buy in.
 */
public class AmazonIAPData {

    private final String amazonUserId;

    private final String marketPlace;

    public AmazonIAPData(String amazonUserId, String marketPlace) {
        this.amazonUserId = amazonUserId;
        this.marketPlace = marketPlace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
