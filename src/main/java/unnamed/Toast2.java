/*
 * On the main thread the toast is shown directly. From any other thread, a Runnable is posted that
 * calls show again, which then takes the main-thread branch.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.zenvevik.baselib.BaseApp;

/**
 * A short toast that needs no Context; callable from any thread.
 */
public class Toast2 {
    public static void show(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MainThreadHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}
