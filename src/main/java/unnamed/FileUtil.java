/*
 * Static file helpers that find or create files and folders, read and write whole files as text,
 * delete paths, report free space and hash files with MD5. getExternalOrCacheFile and getDirectory
 * share one path rule that checks isExternalStorageMounted at call time, so one name can resolve
 * to different places across calls. Most failures are logged and reported through null, false or
 * an empty string instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.zenvevik.baselib.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class FileUtil {
  /**
   * Returns null only when the root directory cannot be made. A failed createNewFile is only
   * logged, and the File is still returned even if it does not exist.
   */
  public static File getOrCreateFile(String fileName) {
    File dir = new File(TaroConstants.taroRootDir);

    if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
      File userFile = new File(dir, fileName);
      if (!userFile.exists()) {
        try {
          userFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return userFile;
    }
    return null;
  }

  /**
   * Any exception while querying the storage state counts as not mounted.
   */
  public static final boolean isExternalStorageMounted() {
    try {
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns "" for a missing file. FileReader decodes with the platform default charset, while
   * writeStringToFile encodes UTF-8. The loop reads until no chars come back, so an empty file
   * (buffer length 0) yields "". Read errors are logged and the text read so far is returned.
   */
  public static String readFileToString(File file) {
    if (!file.exists()) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    FileReader fileReader = null;
    try {
      fileReader = new FileReader(file);
      char[] cbuf = new char[(int) file.length()];
      int read;
      while ((read = fileReader.read(cbuf)) > 0) {
        sb.append(cbuf, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fileReader != null) {
          fileReader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

  /**
   * Overwrites the file at path with the UTF-8 bytes of input. Returns true only when the write
   * succeeds; the finally block flushes and closes the stream on every path.
   */
  public static boolean writeStringToFile(String input, String path) {
    FileOutputStream stream = null;
    try {
      stream = new FileOutputStream(new File(path));
      stream.write(input.getBytes("UTF-8"));
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          stream.flush();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Reports the free space on the fixed /sdcard path as readable text; the context is used only to
   * format the size.
   */
  public static String getAvailableSpace(Context context) { //sd card by default
    File path = new File("/sdcard");
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSizeLong();
    long availableBlocks = stat.getAvailableBlocksLong();
    return Formatter.formatFileSize(context, availableBlocks * blockSize);
  }

  /**
   * Uses external storage under "Taro" when mounted, otherwise the app cache directory. A missing
   * "Taro" is made first.
   */
  public static File getExternalOrCacheFile(String fileName) throws IOException {
    StringBuilder stringBuilder = new StringBuilder();
    if (FileUtil.isExternalStorageMounted()) {
      stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
      stringBuilder.append(File.separator).append("Taro").append(File.separator).append(fileName);
    } else {
      stringBuilder.append(BaseApp.getAppContext().getCacheDir().getAbsolutePath());
      stringBuilder.append(File.separator).append(fileName);
    }
    File file = new File(stringBuilder.toString());
    if (!file.exists()) {
      // The parent folders are made first because createNewFile fails when its directory is
      // missing; its IOException goes to the caller.
      file.getParentFile().mkdirs();
      file.createNewFile();
    }
    return file;
  }

  /**
   * 获取指定目录路径
   */
  public static File getDirectory(String fileName) {
    // Uses the same path rule as getExternalOrCacheFile, but makes a directory with mkdirs. The
    // result of mkdirs is ignored, so the returned File may not exist.
    StringBuilder stringBuilder = new StringBuilder();
    if (FileUtil.isExternalStorageMounted()) {
      stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
      stringBuilder.append(File.separator).append("Taro").append(File.separator).append(fileName);
    } else {
      stringBuilder.append(BaseApp.getAppContext().getCacheDir().getAbsolutePath());
      stringBuilder.append(File.separator).append(fileName);
    }
    File file = new File(stringBuilder.toString());
    if (!file.exists() && !file.isDirectory()) {
      file.mkdirs();
    }
    return file;
  }

  public static boolean exists(String filePath) {
    return filePath != null && new File(filePath).exists();
  }

  public static void deleteFile(String filePath) {
    File file = new File(filePath);
    if (file.exists()) {
      file.delete();
    }
  }

  public static void deleteFiles(List<String> filePaths) {
    for (String path : filePaths) {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * Returns null for anything that is not a regular file, or on any read or digest error.
   * Otherwise it streams the file through MD5 in 1024-byte chunks.
   */
  public static String computeMd5(File file) {
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    // Always 32 hex digits: leading zeros are kept.
    BigInteger bigInt = new BigInteger(1, digest.digest());
    return String.format("%032x", bigInt);
  }
}
