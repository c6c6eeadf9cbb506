/*
 * Injects dependencies into a GuideConnectionListActivity passed to injectMembers.
 */
package unnamed;

import com.zenvevik.record.ui.GuideConnectionListActivity;

public interface GuideConnectionMembersInjector {

    void injectMembers(GuideConnectionListActivity activity);

}
