/*
 * Checks under Robolectric that showConfig on the manager's shared instance starts
 * YouboraConfigActivity, by reading the intent that the shadow application recorded.
 */
package com.npaw.youbora.lib6.utils.youboraconfigutils;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouboraConfigManagerTest {

    @Test
    public void showsTheSettingsScreenDeclaredInTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // throws ActivityNotFoundException, as a device does, when the manifest lacks the screen
        shadowOf(app).checkActivities(true);

        YouboraConfigManager.Companion.getInstance().showConfig(app);

        // This is null if showConfig started nothing, and then the next line fails with a
        // NullPointerException rather than with an assertion message.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YouboraConfigActivity.class.getName(), started.getComponent().getClassName());
    }
}
