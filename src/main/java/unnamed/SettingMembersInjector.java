/*
 * Injects dependencies into a SettingActivity passed to injectMembers.
 */
package unnamed;

import com.zenvevik.record.ui.SettingActivity;

public interface SettingMembersInjector {

    void injectMembers(SettingActivity activity);

}
