// Stand-in for the comment service SDK: a refused or failed request.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public static final int NOT_SIGNED_IN = 10;
    public static final int INVALID = 11;
    public static final int NOT_FOUND = 12;
    public static final int IO = 13;

    public int error_code;
    public String error_msg;

    public CyanException(int error_code, String error_msg) {
        super(error_msg);
        this.error_code = error_code;
        this.error_msg = error_msg;
    }
}
