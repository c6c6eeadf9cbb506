/*
 * Injects dependencies into a RecordActivity passed to injectMembers.
 */
package unnamed;

import com.zenvevik.record.ui.RecordActivity;

public interface RecordMembersInjector {

    void injectMembers(RecordActivity activity);

}
