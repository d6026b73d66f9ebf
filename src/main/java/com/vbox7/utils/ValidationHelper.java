/*
 * Static checks for email format and for the lengths of usernames, passwords and other strings
 * entered in login and registration forms.
 */
package main.java.com.vbox7.utils;

import android.util.Patterns;

public class ValidationHelper {
    public static final int MIN_USERNAME_LENGTH_LOGIN = 2;
    public static final int MIN_PASSWORD_LENGTH_LOGIN = 1;

    public static final int MIN_USERNAME_LENGTH_REGISTER = 3;
    public static final int MIN_PASSWORD_LENGTH_REGISTER = 4;

    public static final int MIN_CAPTCHA_LENGTH = 0;

    public static final int VIDEO_TITLE_LENGTH = 2;

    private static final int MAX_USERNAME_LENGTH = 33;
    private static final int MAX_PASSWORD_LENGTH = 33;


    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * True only when target is strictly longer than length; for example, a length of 2 needs at
     * least 3 characters. target must be non-null.
     */
    public static boolean isStringToTheLengthOf(String target, int length) {
        return target.length() > length;
    }

    /**
     * Both bounds are exclusive, so login usernames need 3 to 32 characters and login passwords 2
     * to 32. The register variants below need 4 to 32 and 5 to 32.
     */
    public static boolean isValidUsernameLengthLogin(String name) {
        return name.length() > MIN_USERNAME_LENGTH_LOGIN && name.length() < MAX_USERNAME_LENGTH;
    }

    public static boolean isValidPasswordLengthLogin(String name) {
        return name.length() > MIN_PASSWORD_LENGTH_LOGIN && name.length() < MAX_PASSWORD_LENGTH;
    }

    public static boolean isValidUsernameLengthRegister(String name) {
        return name.length() > MIN_USERNAME_LENGTH_REGISTER && name.length() < MAX_USERNAME_LENGTH;
    }

    public static boolean isValidPasswordLengthRegister(String name) {
        return name.length() > MIN_PASSWORD_LENGTH_REGISTER && name.length() < MAX_PASSWORD_LENGTH;
    }
}
