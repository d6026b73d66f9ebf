/*
 * Slider display styles, each bound to a lowercase string. isEqual returns true only for a
 * non-null input equal to that string.
 */
package main.java.com.vbox7.api.models.enums;

public enum SliderViewTypes {
    NORMAL("normal"),
    SQUARE("square"),
    THIN("thin"),
    MIXED("mixed"),
    ELIPSE("elipse");

    private String type;

    SliderViewTypes(String type) {
        this.type = type;
    }

    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
