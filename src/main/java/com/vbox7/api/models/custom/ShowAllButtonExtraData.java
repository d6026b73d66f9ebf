/*
 * Holds the Bundle of arguments passed at construction; there is no setter, so only the getter
 * reads it back.
 */
package main.java.com.vbox7.api.models.custom;

import android.os.Bundle;

public class ShowAllButtonExtraData {

    private Bundle argumenstForChartsFragment;

    public ShowAllButtonExtraData(Bundle argumenstForChartsFragment) {
        this.argumenstForChartsFragment = argumenstForChartsFragment;
    }

    public Bundle getArgumenstForChartsFragment() {
        return argumenstForChartsFragment;
    }

}
