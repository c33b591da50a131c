package com.valsafen.mediacodec.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.util.Base64;

import com.valsafen.android.internal.l2.DrmUuids;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Persists offline DRM key set ids in private SharedPreferences. Each session UUID string maps to
 * a Base64 key set id, and each task id maps to the set of session UUID strings it owns.
 */
public class DrmOfflineSessionStorage {
    private static final String THEO_DRM_OFFLINE_STORAGE = "theo_drm_offline_storage";

    private static DrmOfflineSessionStorage instance = null;

    private final SharedPreferences sharedPreferences;

    private DrmOfflineSessionStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences(THEO_DRM_OFFLINE_STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call with a non-null context creates the singleton. Until then getInstance
     * returns null.
     */
    public static void createInstance(Context context) {
        if (context != null && instance == null) {
            instance = new DrmOfflineSessionStorage(context);
        }
    }

    private UUID decodeKey(String id) {
        return UUID.fromString(id);
    }

    private byte[] decodeKeySetId(String id) {
        return Base64.decode(id, Base64.NO_WRAP);
    }

    private String encodeKey(UUID drmId) {
        return drmId.toString();
    }

    private String encodeKeySetId(byte[] keySetId) {
        return Base64.encodeToString(keySetId, Base64.NO_WRAP);
    }

    public static DrmOfflineSessionStorage getInstance() {
        return instance;
    }

    /**
     * Returns null when MediaDrm cannot be created for the scheme, so callers must allow a null
     * drm.
     */
    private MediaDrm getMediaDrm() {
        try {
            return new MediaDrm(DrmUuids.DRM_UUID);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Offline licenses can only be released on API 29 and above. Below that, or with no drm, only
     * the stored preference entry is dropped. A key set id already in removedKeySetIds, shared with
     * a session handled before, is not removed again.
     */
    private void removeSessionData(UUID key, MediaDrm drm, Set<String> removedKeySetIds) {
        if (Build.VERSION.SDK_INT >= 29 && drm != null) {
            byte[] keySetId = getOfflineKeySetId(key);
            if (keySetId != null && removedKeySetIds.add(encodeKeySetId(keySetId))) {
                drm.removeOfflineLicense(keySetId);
            }
        }
    }

    public byte[] getOfflineKeySetId(UUID key) {
        String value = sharedPreferences.getString(encodeKey(key), "");
        // An empty string doubles as the "absent" marker, so a missing key and an empty stored
        // value both give null.
        return "".equals(value) ? null : decodeKeySetId(value);
    }

    public boolean hasDrmInfo(String taskId) {
        return sharedPreferences.contains(taskId);
    }

    /**
     * Releases each session's offline license before its preference entry is removed, because
     * removeSessionData reads the key set id from preferences. Reversing the order would lose the
     * id. Sessions saved together share one key set id, whose license is removed once.
     */
    public void removeTaskDrmData(String taskId) {
        if (hasDrmInfo(taskId)) {
            MediaDrm drm = getMediaDrm();
            try {
                Set<String> keys = sharedPreferences.getStringSet(taskId, new HashSet<>());
                Set<String> removedKeySetIds = new HashSet<>();
                SharedPreferences.Editor edit = sharedPreferences.edit();
                for (String key : keys) {
                    removeSessionData(decodeKey(key), drm, removedKeySetIds);
                    edit.remove(key);
                }
                edit.remove(taskId);
                edit.apply();
            } finally {
                // The MediaDrm instance is created just for this cleanup and is released once all
                // licenses have been removed, or once a removal has failed.
                if (drm != null) {
                    drm.release();
                }
            }
        }
    }

    /**
     * All sessions share one key set id. Any license already stored under a session id is released,
     * once per stored key set id, before its entry is overwritten.
     */
    public void saveSessions(List<UUID> sessionIds, byte[] keySetId, MediaDrm drm) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Set<String> removedKeySetIds = new HashSet<>();
        for (UUID sessionId : sessionIds) {
            removeSessionData(sessionId, drm, removedKeySetIds);
            edit.putString(encodeKey(sessionId), encodeKeySetId(keySetId));
        }
        edit.apply();
    }

    /**
     * Replaces the task's whole session set rather than merging into it.
     */
    public void saveTaskDrmData(String taskId, List<UUID> sessionIds) {
        Set<String> keys = new HashSet<>();
        for (UUID sessionId : sessionIds) {
            keys.add(encodeKey(sessionId));
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet(taskId, keys);
        edit.apply();
    }
}
