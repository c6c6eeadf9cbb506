package com.zenvevik.stubs;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the system's service manager: Robolectric only records startService intents, so
 * run() creates each started service once (onCreate) and hands it every intent (onStartCommand),
 * as Android does; a service that stopped itself is destroyed (onDestroy) and the next start
 * creates a new one. FileDownloader's services are left to DownloadServiceHost, which hosts the one
 * the library binds. Use: call run() after the app started a service.
 */
public class StartedServices {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application owner;

    @SuppressWarnings("unchecked")
    public static void run() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            running.clear();
            owner = app;
        }
        ShadowApplication shadow = shadowOf(app);
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.startsWith(FileDownloadService.class.getName())) {
                continue;
            }
            ServiceController<? extends Service> service = running.get(name);
            // Android destroys a self-stopped, unbound service soon after stopSelf, but here
            // onDestroy waits for that service's next start.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, service);
            }
            // startId is the count of tracked services, whereas Android gives each start of a
            // service a rising id.
            service.withIntent(intent).startCommand(0, running.size());
        }
    }
}
