/*
 * Copies the bundled "MusicFile" asset folder into the app's external files directory, unpacks
 * each zip found there on background threads, and lists the .mp3 and .aac files in its taro_music
 * folder. initPaths must run first. It sets rootPath and musicPath, which every other method
 * builds its paths from, then copies the assets and starts extraction. Extraction is asynchronous,
 * so a listMusicFiles call right after initPaths may not see the unpacked files yet.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MusicFileHelper {
  /**
   * Ends with a separator, so asset paths are appended to it directly.
   */
  public static String rootPath;
  private static Object syncLock = new Object();
  private static int pendingTasks;
  public static String musicPath;

  /**
   * Recursive. A non-empty asset listing is treated as a folder and walked; anything else is
   * copied byte for byte. An entry already on disk is skipped whole, so an existing folder is not
   * walked again and existing files are not overwritten. I/O errors are logged and end the current
   * branch.
   */
  public static void copyAssets(Context pContext, String pAssetDir) {
    try {
      String[] fileList = pContext.getAssets().list(pAssetDir);
      if (fileList.length > 0) {//如果是目录
        File file = new File(rootPath + pAssetDir);
        if (!file.exists()) {
          file.mkdirs();
        }
        for (String fileName : fileList) {
          if (!(new File(rootPath + pAssetDir + File.separator + fileName).exists())) {
            copyAssets(pContext, pAssetDir + File.separator + fileName);
          }
        }
      } else {//如果是文件
        OutputStream outputStream = new FileOutputStream(rootPath + pAssetDir);
        InputStream inputStream = pContext.getAssets().open(pAssetDir);

        byte[] buffer = new byte[8192];
        int length = inputStream.read(buffer);
        while (length > 0) {
          outputStream.write(buffer, 0, length);
          length = inputStream.read(buffer);
        }
        outputStream.flush();
        inputStream.close();
        outputStream.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void initPaths(Context context) {
    // getExternalFilesDir(null) returns null when shared storage is unavailable, and this line
    // then throws.
    rootPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
    musicPath = rootPath + "MusicFile" + File.separator;
    File file = new File(musicPath);
    copyAssets(context, "MusicFile");
    file.mkdirs();
    extractAllZips();
  }

  public static List<String> listMusicFiles() {
    List<String> result = new ArrayList<String>();
    File dir = new File(musicPath, "taro_music");
    if (dir.exists() && dir.isDirectory()) {
      // Keeps only names whose text after the last dot is exactly mp3 or aac, case-sensitive. All
      // paths share one folder, so sorting the absolute paths orders them by file name.
      for (File file: dir.listFiles()) {
        if (file.exists()) {
          if (file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).equals(".mp3") ||
              file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).equals(".aac")) {
            result.add(file.getAbsolutePath());
          }
        }
      }
    }
    Collections.sort(result);
    return result;
  }

  public static void extractAllZips() {
    File[] zipFiles = new File(rootPath + "MusicFile").listFiles(new FilenameFilter() {
      @Override public boolean accept(File file, String s) {
        return s != null && s.endsWith(".zip");
      }
    });
    if (zipFiles != null && zipFiles.length != 0) {
      for (final File zipFile: zipFiles) {
        // One task per zip runs on the shared thread pool, so archives unpack in parallel.
        // Example: MusicFile/pack.zip is skipped when MusicFile/pack exists; otherwise its entries
        // are written into MusicFile itself.
        new AsyncTask() {
          @Override protected Object doInBackground(Object[] params) {
            try {
              int pathLength = zipFile.getAbsolutePath().length();
              if (!new File(zipFile.getAbsolutePath().substring(0, pathLength - 4)).exists()) {
                unzip(zipFile.getAbsolutePath(), rootPath + "MusicFile");
              }
              synchronized (syncLock) {
                pendingTasks--;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            return null;
          }

          @Override protected void onPostExecute(Object o) {

            synchronized (syncLock) {
              if (pendingTasks == 0) {

              }
            }
          }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    }
  }

  /**
   * 解压zip
   *
   * @param zipFilePath zip路径
   * @param targetDir 目标路径
   * @throws Exception 异常
   */
  public static void unzip(String zipFilePath, String targetDir) throws Exception {
    ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
    ZipEntry entry;
    while ((entry = in.getNextEntry()) != null) {
      String dir = entry.getName();

      // Directory entry names end in '/', which is trimmed before the folder is made.
      if (entry.isDirectory()) {
        dir = dir.substring(0, dir.length() - 1);
        File dirFile = new File(targetDir + File.separator + dir);
        // Entries whose resolved path leaves targetDir, such as "../a.txt", are skipped.
        if (!isInsideDir(new File(targetDir), dirFile)) {
          continue;
        }
        dirFile.mkdirs();
      } else {
        File outFile = new File(targetDir + File.separator + dir);
        if (!isInsideDir(new File(targetDir), outFile)) {
          continue;
        }
        // Zips need not hold a directory entry for each parent, so the parents are made here.
        outFile.getParentFile().mkdirs();
        outFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int offset = 0;
        // Reads stop at the end of the current entry, so each file gets only its own bytes.
        while ((offset = in.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, offset);
          fileOutputStream.flush();
        }
        fileOutputStream.close();
      }
    }
    in.close();

  }

  /**
   * Compares canonical paths so ".." and links are resolved. The added separator stops "/x/Music2"
   * from counting as inside "/x/Music".
   */
  private static boolean isInsideDir(File baseDir, File file) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
  }
}
