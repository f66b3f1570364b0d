package com.drabelix.tvbridge.global;

import org.robolectric.RuntimeEnvironment;

import com.drabelix.tvbridge.global.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void savesReadsAndRemovesAcrossInstances() {
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication());
        storage.saveCookieJson("session", "{\"id\":1}");

        LocalStorage other = new LocalStorage(RuntimeEnvironment.getApplication());
        assertEquals("{\"id\":1}", other.getFromLocalStorage("session"));

        other.removeFromLocalStorage("session");
        assertNull(storage.getFromLocalStorage("session"));
    }
}
