package com.zenvevik.stubs;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;

/**
 * Stand-in for a phone's shared storage: one external storage directory for the whole run, as a
 * phone has one, where Robolectric gives each test a new one. The app keeps that directory in
 * statics (TaroConstants.taroRootDir) while the FileProvider reads it anew, so the two must stay
 * the same. Registered in src/test/resources/robolectric.properties; removed at exit.
 */
@Implements(Environment.class)
public class SharedStorage extends ShadowEnvironment {
    private static File dir;

    @Implementation
    protected static synchronized File getExternalStorageDirectory() {
        // Unlike a device's fixed path, the folder gets a random name under the JVM temp
        // directory, and failing to make it throws IllegalStateException.
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("robolectric-sdcard").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            final File root = dir;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                } catch (IOException ignored) {
                }
            }));
        }
        return dir;
    }
}
