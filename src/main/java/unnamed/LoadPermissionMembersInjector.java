/*
 * Injects dependencies into a LoadPermissionActivity passed to injectMembers.
 */
package unnamed;

import com.zenvevik.record.ui.LoadPermissionActivity;

public interface LoadPermissionMembersInjector {

    void injectMembers(LoadPermissionActivity activity);

}
