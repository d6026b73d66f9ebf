/*
 * User sex values, each with a label string resource.
 */
package main.java.com.vbox7.api.models.enums;

import com.vbox7.R;

public enum UserSex {
    UNKNOWN(0, R.string.usersex_undefined),
    MALE(1, R.string.usersex_male),
    FEMALE(2, R.string.usersex_female);

    private int identifier;
    private int textResource;

    UserSex(int identifier, int textResource) {
        this.identifier = identifier;
        this.textResource = textResource;
    }

    public int getTextResource() {
        return textResource;
    }

    /**
     * Maps 1 to MALE and 2 to FEMALE. 0 and any other number, such as 3 or -1, give UNKNOWN.
     */
    public static UserSex fromInt(int i) {
        if (i == MALE.identifier) {
            return MALE;
        } else if (i == FEMALE.identifier) {
            return FEMALE;
        }
        return UNKNOWN;
    }
}
