/*
 * Sex choices for registration, mapped to the integers 1 and 2 that getParameter returns.
 */
package main.java.com.vbox7.api.models.enums;

public enum RegistrationSex {
    MALE(1),
    FEMALE(2);

    private int parameter;

    RegistrationSex(int parameter) {
        this.parameter = parameter;
    }

    public int getParameter() {
        return parameter;
    }
}
