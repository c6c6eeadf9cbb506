package unnamed;

/**
 * Stand-in for AndPermission's setting callback.
 */
public interface PermissionCallbacks {
    interface Listener {
        void onComplete();
    }
}
