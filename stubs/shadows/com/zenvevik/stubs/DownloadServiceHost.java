package com.zenvevik.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.os.IBinder;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Host step for FileDownloader (served library) under Robolectric, which does not create a
 * service that the app binds: install() creates the library's download service
 * (FileDownloadService$SeparateProcessService, declared in the manifest) and hands its binder to
 * the app's bindService, so downloads run here. The library reports progress and completion to
 * its listeners through the main looper with short delays: let the looper's clock run
 * (ShadowLooper.idleMainLooper(ms, MILLISECONDS)) while waiting.
 */
public class DownloadServiceHost {
    private static IBinder binder;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        if (binder == null) {
            // One service for the JVM: the library stays bound to it across tests.
            binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
            // In its own process the service would keep the snapshot flow to itself; here the
            // app's side must receive the snapshots.
            MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        }
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
    }
}
