/* Stand-in for vivo's ad SDK, not vivo's code: why a splash ad could not be had. */
package com.vivo.ad.model;

public class AdError {
    private final String errorCode;
    private final String errorMsg;

    public AdError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
