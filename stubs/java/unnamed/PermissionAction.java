package unnamed;

/** Replacement for AndPermission's Action: called with the permissions granted or denied. */
public interface PermissionAction<T> {
    void onAction(T data);
}
