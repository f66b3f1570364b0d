/*
 * User agent settings read from the configuration; when absent, the flag is false and the value is
 * null.
 */
package com.drabelix.tvbridge.configuration;

public class UserAgent {

    private boolean useFixedUserAgent;

    private String value;

    public String getValue() {
        return value;
    }

    public boolean isUseFixedUserAgent() {
        return useFixedUserAgent;
    }
}
