/*
 * Single constant for an accepted terms agreement, whose getParameter value is 1.
 */
package main.java.com.vbox7.api.models.enums;

public enum RegistrationTermsAccepted {
    Accepted(1);

    private int parameter;

    RegistrationTermsAccepted(int parameter) {
        this.parameter = parameter;
    }

    public int getParameter() {
        return parameter;
    }
}
