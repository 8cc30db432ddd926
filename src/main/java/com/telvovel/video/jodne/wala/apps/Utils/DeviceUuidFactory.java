/*
 * Gives a stable device id: the constructor reads a saved UUID or makes and saves one, and
 * getDeviceUuid returns it.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One id for the device: made once from ANDROID_ID (random when there is none) and kept in
 * preferences, so it stays the same across runs.
 */
public class DeviceUuidFactory {
    private static final String PREFS = "device_id.xml", KEY = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            // Once saved, the stored value wins, so later ANDROID_ID changes do not alter the id.
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c is the id many old devices share, so it is no id at all.
            uuid = androidId != null && !"9774d56d682e549c".equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
            prefs.edit().putString(KEY, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
