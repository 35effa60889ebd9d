/*
 * Keeps one process-wide holder of lazily built controllers, created with Outcome.REAL and given
 * its Context by the app component in the constructor. Each getter builds its controller from that
 * context on first use and reuses it afterwards. For the MOCK and FAILED types a getter builds
 * nothing and returns null.
 */
package com.zalsavel.mangarock.android.lib.controller;

import android.content.Context;

import javax.inject.Inject;

import zalsavel.Outcome;
import zalsavel.DownloadDao;
import zalsavel.DownloadTaskStore;
import zalsavel.IntPairFormatter;
import zalsavel.ScheduledTaskQueue;
import zalsavel.AlarmTaskScheduler;
import com.zalsavel.mangarock.android.app.App;

public class ControllerManager {
    private static final Object lock = new Object();
    @Inject
    public Context mAppContext;
    private static volatile ControllerManager instance;
    public Outcome controllerType;
    public IntPairFormatter accountController;
    public DownloadDao downloadDataController;
    public ScheduledTaskQueue remoteController;

    private ControllerManager(Outcome type) {
        controllerType = type;
        // Injection must run here, before any getter, because the getters pass mAppContext to the
        // controller constructors and would otherwise hand them null.
        App.getInstance().component.inject(this);
    }

    public static ControllerManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the volatile field lets another thread see a fully built object. The second check stops
        // two threads that both passed the first check from each building an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ControllerManager(Outcome.REAL);
                }
            }
        }

        return instance;
    }

    public final DownloadDao getDownloadDataController() {
        if (downloadDataController == null) {
            // MOCK and FAILED fall through to the break and leave the field null, so the null
            // check repeats on every call and the caller gets null.
            switch (controllerType) {
                case MOCK:
                case FAILED:
                    break;

                default:
                    downloadDataController = new DownloadTaskStore(mAppContext);
                    break;
            }
        }

        return downloadDataController;
    }

    public final ScheduledTaskQueue getRemoteController() {
        if (remoteController == null) {
            switch (controllerType) {
                case MOCK:
                case FAILED:
                    break;

                default:
                    remoteController = new AlarmTaskScheduler(mAppContext);
                    break;
            }
        }

        return remoteController;
    }

}
