package unnamed;

/** Replacement for AndPermission's RequestExecutor: execute() spelled retry(). */
public interface PermissionRetry {
    void retry();
}
