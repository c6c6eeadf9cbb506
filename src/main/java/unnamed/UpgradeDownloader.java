/*
 * Wraps the FileDownloader library: download saves a URL to a path and turns the library's
 * callbacks into the four-method DownloadListener with percent progress. The find methods query
 * the upgrade_info table through a LiteOrm SQLStatement for earlier downloads whose files still
 * exist on disk. AppUpgradeUtil uses findByMd5 before downloading and saves the record after a
 * verified download.
 */
package unnamed;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.litesuits.orm.db.assit.SQLStatement;

import java.io.File;
import java.util.ArrayList;

public class UpgradeDownloader {

    /**
     * Progress is given as a whole percentage from 0 to 100; onFinish or onError ends a download.
     */
    public interface DownloadListener { //通知监听接口

        void onStart();

        void onProgress(int progress);

        void onError(Throwable throwable);

        void onFinish();

    }

    /**
     * The MD5 is bound as a query argument rather than joined into the SQL. The first matching row
     * whose file still exists is returned, so rows left behind for deleted files are passed over.
     * No match, or any exception, gives null.
     */
    public static UpgradeRecord findByMd5(String md5) {

        String[] param = new String[]{md5};

        SQLStatement statement = new SQLStatement();
        statement.sql = "select * from upgrade_info where md5 = ? ";
        statement.bindArgs = param;

        try {
            ArrayList<UpgradeRecord> list = statement.query(DbManager.getDatabase().getReadableDatabase(), UpgradeRecord.class);
            if (list == null || list.size() == 0) {
                return null;
            } else {
                for (UpgradeRecord record : list) {
                    if (new File(record.getPath()).exists()) {
                        return record;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows are sorted by id, newest first, and only the newest one is checked. If its file has
     * been deleted, null is returned even when an older row's file still exists.
     */
    public static UpgradeRecord findLatestByType(String type) {

        String[] bind = new String[]{type + ""};

        SQLStatement statement = new SQLStatement();
        statement.bindArgs = bind;
        statement.sql = "select * from upgrade_info where type = ?  order by id desc ";

        try {
            ArrayList<UpgradeRecord> list = statement.query(DbManager.getDatabase().getReadableDatabase(), UpgradeRecord.class);
            if (list == null || list.size() == 0) {
                return null;
            } else {
                UpgradeRecord record = list.get(0);//获取最新记录
                if (new File(record.getPath()).exists()) {
                    return record;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * setForceReDownload(true) makes the library download again even if the path already holds a
     * finished file. A null listener is allowed; each callback checks for it.
     */
    public static void download(String url, String filepath, final DownloadListener listener) {
        FileDownloader.getImpl()
                .create(url) //下载链接地址
                .setPath(filepath) //存储路径
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void started(BaseDownloadTask downloadTask) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask downloadTask, String response, boolean isSucceeded, int httpCode, int successCount) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask downloadTask, int currentBytes, int totalBytes) {
                        // Returning early avoids dividing by zero; while the total size is
                        // unknown, no progress is reported.
                        if (totalBytes == 0) {
                            Log.e("DownloaderUtil", "totalBytes 是 0");
                            return;
                        }
                        // The result is truncated, e.g. 1536 of 4096 bytes gives 0.375 * 100 =
                        // 37.5, reported as 37.
                        int percent = (int) ((double) currentBytes / totalBytes * 100);
                        if (listener != null) {
                            listener.onProgress(percent);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask downloadTask) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask downloadTask, int firstCount, int secondCount) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask downloadTask) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask downloadTask) {
                    }

                    @Override
                    protected void pending(BaseDownloadTask downloadTask, int firstCount, int secondCount) {
                    }

                    @Override
                    protected void error(BaseDownloadTask downloadTask, Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    protected void retry(BaseDownloadTask downloadTask, Throwable e, int firstCount, int secondCount) {
                    }
                })
                .start();
    }

}
