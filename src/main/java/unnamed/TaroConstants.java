/*
 * Shared storage paths under the external storage root's "taro" folder, thumbnail dimensions, and
 * fixed Bluetooth LE service and characteristic UUIDs. The paths are computed once, when the class
 * first loads.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class TaroConstants {

    public static final String taroRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "taro" + File.separator;

    public static final String coverDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "taro" + File.separator + "cover" + File.separator;

    /**
     * A relative name with a trailing separator and no leading one, meant to be appended to
     * another directory path.
     */
    public static final String thumbDirName = "thumb" + File.separator; //"thumb/"

    /**
     * Unlike the others, the thumbnail sizes are not final, so any code can change them at run
     * time.
     */
    public static int thumbWidth = 320;

    public static int thumbHeight = 240;

    /**
     * UUID.fromString parses these when the class loads; the values are used as given.
     */
    public static final UUID customServiceUuid = UUID.fromString("12340004-b5a3-f393-e0a9-e50e24dc3412");

    public static final UUID ffe1CharacteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public static final UUID ffe2CharacteristicUuid = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public static final UUID ffe0ServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

}
