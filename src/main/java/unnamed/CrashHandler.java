/*
 * Catches crashes for the whole process. init saves the context and the previous default handler,
 * then installs this singleton as the default uncaught-exception handler. On a crash it collects
 * the app version and every android.os.Build field into deviceInfo. It writes those together with
 * the stack traces to a time-stamped file under the external "Taro/crash" directory, waits half a
 * second and kills the process. init must run before any crash, because handleException reads the
 * saved context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * The handler that was in place before init; it is used only when handleException declines.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Holds key/value pairs that are written at the top of the crash file; a repeated key
     * overwrites the earlier value.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    /**
     * Produces hyphen-separated date and time fields so the text is usable inside a file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so a real exception always
        // takes the log-and-kill path. A null throwable goes to the previous handler if one
        // exists, and otherwise also reaches killApp.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            killApp();
            onCrashHandled();
        }
    }

    public void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    /**
     * Stores versionName (or the text "null" when absent) and versionCode. It then reads every
     * declared field of Build with get(null), which works for static fields. A field whose value
     * is null throws on toString and is skipped by the empty catch, as is any field that can't be
     * read.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds one "key=value" line per deviceInfo entry, in HashMap order, then appends the printed
     * stack trace of ex and of each cause in its chain. The file name has the form
     * crash-<formatted time>-<epoch millis>.txt. The name is returned even when external storage
     * isn't mounted and nothing was written; null is returned only if writing throws.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(getAppDirPath(), "crash");
                if (!dir.exists()) dir.mkdirs();
                FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always ends with a separator, so callers can append a child name directly.
     */
    public static String getAppDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Taro" + File.separator;
    }

    private void onCrashHandled() {
    }

}
