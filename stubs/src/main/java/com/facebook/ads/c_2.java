// Stand-in for Facebook Audience Network's AdError (obfuscated name c_2).
package com.facebook.ads;

public class c_2 {
    private final int code;
    private final String message;

    /** Code 1001 is AdError.NO_FILL_ERROR_CODE. */
    c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getErrorMessage */
    public String b() {
        return message;
    }
}
