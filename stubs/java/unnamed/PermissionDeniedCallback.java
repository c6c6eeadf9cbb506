package unnamed;

import android.content.Context;

/** Replacement for AndPermission's Rationale: explains the permissions; retry() asks the system. */
public interface PermissionDeniedCallback<T> {
    void onPermissionDenied(Context context, T permissions, PermissionRetry retry);
}
