/*
 * Builds a JSON string describing the device from android.os.Build fields: the manufacturer under
 * deviceBrand, the model under deviceModel and the release string under osVersion.
 */
package com.drabelix.tvbridge.webview.parser;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoParser {

    public static String getDeviceInfoParsed() {

        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String deviceFirmwareVersion = Build.VERSION.RELEASE;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deviceBrand", deviceManufacturer);
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("osVersion", deviceFirmwareVersion);
        } catch (JSONException e) {

            // On failure the trace is printed and whatever was put so far is still returned, so a
            // failing first put yields "{}".
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
