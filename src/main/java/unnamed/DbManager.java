/*
 * Builds one LiteOrm database from a config made in a static block. The config reads the
 * application context when the class loads, so the app context must exist before getDatabase is
 * first used.
 */
package unnamed;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.zenvevik.baselib.BaseApp;

public class DbManager {

  private static LiteOrm liteOrm;

  private static DataBaseConfig config;

  static {
    config = new DataBaseConfig(BaseApp.getAppContext());
    config.dbName = "taro.db";
    config.debugged = false;
    config.dbVersion = 4; // set database version
    config.onUpdateListener = null; // set database update listener
  }

  public static LiteOrm getDatabase() {
    // Created on the first call and reused after that; each call returns its single() form.
    if (liteOrm == null) {
      liteOrm = LiteOrm.newSingleInstance(config);
    }
    return liteOrm.single();
  }

}
