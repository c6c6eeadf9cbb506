package unnamed;

/**
 * Called with the permissions that a PermissionHelper request granted or denied.
 */
public interface PermissionListener<T> {
    void onAction(T data);
}
