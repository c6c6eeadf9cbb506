package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class FileUriUtil {
  private static final String TAG = "cca";

  /**
   * 判断android版本是否大于等于7.0
   */
  public static boolean isAtLeastNougat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  public static Uri getUri(Context context, File file) {
    if (context == null || file == null) return null;
    Uri fileUri = null;
    if (file.getPath().startsWith("http")) {
      fileUri = Uri.parse(file.getPath());
    } else {
      try {
        if (isAtLeastNougat()) {
          fileUri = FileProvider.getUriForFile(context, "com.zenvevik.ai.myFileProvider", file);
        } else {
          fileUri = Uri.fromFile(file);
        }
      } catch (Exception e) {
        // FileProvider throws when the authority or the file's location does not match its
        // configuration; the error is logged and null is returned.
        Log.e(TAG, "authorities value error, so can't convert uri !");
        e.printStackTrace();
      }
    }
    return fileUri;
  }
}
