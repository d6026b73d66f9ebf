/*
 * Kinds of page structure entries (itemholder, slider, banner), matched to an input string by
 * exact comparison in isEqual.
 */
package main.java.com.vbox7.api.models.enums;

public enum StructureItemType {
    ITEMHOLDER("itemholder"),
    SLIDER("slider"),
    BANNER("banner");

    private String type;

    StructureItemType(String type) {
        this.type = type;
    }

    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
