package com.selravan.lib.common;

/**
 * Helpers shared by the SDK and the login library.
 */
public final class SelravanCommonUtil {

    private SelravanCommonUtil() {
    }

    /**
     * @param text a string or null
     * @return {@code true} if the string is null or has no characters
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Check if the environment is development, verification or sandbox.
     * @param environment the environment of the SDK configuration
     * @return {@code true} if under development, verification or sandbox, otherwise {@code false}.
     */
    public static boolean isDevelopmentMode(String environment) {
        return "develop".equals(environment)
                || "verification".equals(environment)
                || "sandbox".equals(environment);
    }
}
