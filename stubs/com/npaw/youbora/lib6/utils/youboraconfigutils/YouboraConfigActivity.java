/*
 * Stand-in for the Youbora library's settings screen (not served): a plain screen that shows the
 * stored Options as JSON.
 */
package com.npaw.youbora.lib6.utils.youboraconfigutils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;

public class YouboraConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(new Gson().toJson(YouboraConfigManager.Companion.getInstance().getOptions(this)));
        setContentView(text);
    }
}
