package com.valsafen.android.core.jsenv;

import android.app.Application;
import android.content.Context;

import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage;

/**
 * Holds the application context for the parts that have none of their own, and the storage that
 * outlives the process. The first view creates it; later calls for the same application keep it.
 */
public class AppContextHelper {
    private static AppContextHelper instance = null;

    private final Application application;
    private final PersistentStorage persistentStorage;

    private AppContextHelper(Application application) {
        this.application = application;
        this.persistentStorage = new PersistentStorage(application);
    }

    public static synchronized void createInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppContextHelper(application);
        }
        DrmOfflineSessionStorage.createInstance(application);
    }

    public static AppContextHelper getSingleTon() {
        return instance;
    }

    public Context getContext() {
        return application;
    }

    public PersistentStorage getPersistentStorage() {
        return persistentStorage;
    }
}
