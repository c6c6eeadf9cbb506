package unnamed;

/** Stand-in for the Douyin open SDK's response (not served): 0 success, -2 cancelled, else failed. */
public class ApiResponse {
    public static final int OK = 0;
    public static final int CANCEL = -2;
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == OK;
    }

    public boolean isCancel() {
        return errorCode == CANCEL;
    }
}
