package com.tencent.tauth;

/** Stand-in for the QQ open SDK's UiError (not served; the code's cif). */
public class UiError {
    /**
     * This stub carries only the message, while the SDK's UiError also has errorCode and
     * errorDetail fields.
     */
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
