/*
 * Carries an API error code and the text shown for it. The one-argument constructor builds a
 * formatted message from the code. The two-argument constructor keeps the server's message as
 * given. getErrorMessageId maps the code to a string resource instead. The two mappings differ:
 * for example, 102 gets the generic system text in the formatted message but the lock resource as
 * an id.
 */
package com.selravan.lib.connection;

import com.selravan.lib.R;

public class SelravanApiError {

    public static final int ERROR_EMPTY = -1;

    // Authentication Error
    public static final int ERROR_100 = 100;
    public static final int ERROR_101 = 101;
    public static final int ERROR_102 = 102;
    public static final int ERROR_103 = 103;
    public static final int ERROR_104 = 104;

    // Authentication Error
    public static final int ERROR_300 = 300;
    public static final int ERROR_301 = 301;
    public static final int ERROR_302 = 302;

    public static final int ERROR_500 = 500;

    public static final int ERROR_1000 = 1000;

    private static final String SYSTEM_ERROR = "System Error.";
    private static final String ERROR_MESSAGE_FORMAT = "Error Code：%d\n%s";

    private static final String ERROR_MESSAGE_LOGIN_FAILED = "Login Failed";
    private static final String ERROR_MESSAGE_BLACK_USER = "Login Failed. Black user.";
    private static final String ERROR_MESSAGE_UNSUBSCRIBE_USER = "Login Failed. Unsubscribe user.";

    private int mErrorCode;
    private String mErrorMessage;

    /**
     * Builds its message from the code alone. For example, 301 gives "Error Code：301" followed by
     * a newline and "Login Failed. Black user.".
     */
    public SelravanApiError(int errorCode) {
        this.mErrorCode = errorCode;
        errorCheck(errorCode);
    }

    /**
     * Used when the server supplied its own message; no formatting is applied.
     */
    public SelravanApiError(int errorCode, String message) {
        this.mErrorCode = errorCode;
        this.mErrorMessage = message;
    }

    /**
     * Any code not listed here, including 102 and -1, falls back to the system-error text.
     */
    private void errorCheck(int code) {
        String msg;
        switch (code) {
            case ERROR_100:
            case ERROR_101:
            case ERROR_103:
            case ERROR_104:
            case ERROR_300:
                msg = ERROR_MESSAGE_LOGIN_FAILED;
                break;
            case ERROR_301:
                msg = ERROR_MESSAGE_BLACK_USER;
                break;
            case ERROR_302:
                msg = ERROR_MESSAGE_UNSUBSCRIBE_USER;
                break;
            case ERROR_500:
            case ERROR_1000:
                msg = SYSTEM_ERROR;
                break;
            default:
                msg = SYSTEM_ERROR;
                break;
        }
        mErrorMessage = String.format(ERROR_MESSAGE_FORMAT, mErrorCode, msg);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Codes with no case here, such as 101 or any unknown value, keep the msg_error_invalid
     * default.
     */
    public int getErrorMessageId() {
        int messageId = R.string.msg_error_invalid;
        switch (mErrorCode) {
            case ERROR_EMPTY:
                messageId = R.string.msg_error_invalid;
                break;
            case ERROR_100:
            case ERROR_103:
            case ERROR_104:
                messageId = R.string.msg_error_login_faild;
                break;
            case ERROR_102:
                messageId = R.string.msg_error_lock;
                break;
            case ERROR_300:
            case ERROR_301:
            case ERROR_302:
                messageId = R.string.msg_error_not_available_user;
                break;
            case ERROR_500:
            case ERROR_1000:
                messageId = R.string.msg_error_system;
                break;
        }
        return messageId;
    }
}
