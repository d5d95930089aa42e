// Stand-in for Facebook Audience Network's AdError.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;
    private final String message;

    /**
     * Package-private, unlike Audience Network's public constructor.
     */
    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
