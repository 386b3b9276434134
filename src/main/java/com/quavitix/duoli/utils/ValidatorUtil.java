package com.quavitix.duoli.utils;

/**
 * Checks of user input.
 */
public class ValidatorUtil {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
