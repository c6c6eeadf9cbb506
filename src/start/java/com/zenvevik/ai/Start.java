/*
 * Boots the app in Robolectric and records its first screen. Before any test runs, release files
 * are written under target/releases and AppServer is started over them. The test then installs
 * TaroM1Module, CameraStandIn and DownloadServiceHost, marks external storage mounted, resolves
 * the launcher activity through the package manager, brings it up with setup and idles the main
 * looper. It then walks the decor view, printing visible text, images and leaf views that have
 * ids, and draws the decor view into a PNG.
 */
package com.zenvevik.ai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.zenvevik.stubs.AppServer;
import com.zenvevik.stubs.CameraStandIn;
import com.zenvevik.stubs.DownloadServiceHost;
import com.zenvevik.stubs.TaroM1Module;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric, its host here: the Application that the manifest names,
 * then the manifest's launcher activity. Prints what the screen shows and saves a screenshot as
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The app server stand-in, before the Application is created: a newer APK and a firmware DFU zip. */
    @BeforeClass
    public static void appServer() throws Exception {
        // basedir is read as a system property. If it is missing, new File(null, ...) resolves
        // against the working directory.
        File releases = new File(System.getProperty("basedir"), "target/releases");
        releases.mkdirs();
        // A 64 KiB zero-filled file named for version 1.1.
        Files.write(new File(releases, "app-1.1.apk").toPath(), new byte[64 * 1024]);
        // A firmware zip written by TaroM1Module.writeFirmware with version "5".
        TaroM1Module.writeFirmware(new File(releases, "firmware-01-5.zip"), "5", false);
        AppServer.start(releases);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These are installed before the launcher activity is built, so they are in place when it
        // first uses them.
        TaroM1Module.install();
        CameraStandIn.install();
        DownloadServiceHost.install();
        // Marks external storage mounted, so code that checks its state goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the view tree is attached
        // and laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper during start-up before the screen is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The sizes come from the layout done by visible(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("basedir"), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk that skips views that are not VISIBLE, together with their whole
     * subtrees. indent is passed on unchanged, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A view with no id (View.NO_ID is -1) prints an empty id, because getResourceEntryName
        // would throw for it.
        String id = view.getId() <= 0 ? "" : view.getResources().getResourceEntryName(view.getId());
        // The order of checks decides the output. A TextView with text prints as text, and an
        // ImageView with a drawable prints as image. An empty TextView, or an ImageView with no
        // drawable, falls through and prints by class name if it has an id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + id);
        } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
