package main.java.com.vbox7.api.models;

import java.util.List;

/**
 * A title row that also offers a dropdown menu, with one entry marked as selected.
 */
public class TitleHolderWithDropdown extends TitleHolder {
    private List<String> menuItems;
    private int selectedItemIndex;

    public TitleHolderWithDropdown() {
    }

    public List<String> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<String> menuItems) {
        this.menuItems = menuItems;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }
}
