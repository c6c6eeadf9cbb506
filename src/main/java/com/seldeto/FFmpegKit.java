/*
 * Loads two native libraries and exposes run, a native entry point that takes a command as an
 * argument array and returns an int result. executeAsync runs that command on an AsyncTask
 * background thread. The optional callback gets onStart before the work and onFinish with the
 * returned code after it, both on the thread that AsyncTask uses for those hooks.
 */
package com.seldeto;

import android.os.AsyncTask;

public class FFmpegKit {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeginvoke");
    }

    public interface TaskCallback {
        void onStart();

        void onProgress(int progress);

        void onFinish(int ret);
    }

    public native static int run(String[] cmd);

    public static void executeAsync(String[] cmd, final TaskCallback callback) {
        new AsyncTask<String[], Integer, Integer>() {
            @Override
            protected Integer doInBackground(String[]... params) {
                // Only the first array is used; executeAsync passes cmd as the single parameter.
                return run(params[0]);
            }

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                reportResult(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                reportProgress(values);
            }

            protected void reportProgress(Integer... values) {
                if (callback != null) {
                    callback.onProgress(values[0]);
                }
            }

            protected void reportResult(Integer result) {
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }.execute(cmd);
    }
}
