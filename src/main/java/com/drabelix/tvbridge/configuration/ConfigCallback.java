/*
 * Receives the result of ConfigProvider.load: either a parsed config or an error message.
 */
package com.drabelix.tvbridge.configuration;

public interface ConfigCallback {

    void onConfigLoaded(BridgeConfig config);

    void onConfigError(String message);

}
