/*
 * Adds to the inherited Bundle a list of data items, the state of a see-more button and a
 * bottom-line flag that starts as true. extractItems takes items off the front of the list, and
 * putItems pushes items back onto the front.
 */
package main.java.com.vbox7.api.models.custom;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;

public class ShowMoreButtonExtraData<T> extends ShowAllButtonExtraData{

    private List<T> dataObjects;
    private boolean showBottomLine = true;
    private SeeMoreButtonViewHolder.SeeMoreState buttonState;

    public ShowMoreButtonExtraData(SeeMoreButtonViewHolder.SeeMoreState buttonState, List<T> dataObjects, Bundle arguments) {
        super(arguments);
        this.buttonState = buttonState;
        this.dataObjects = dataObjects;
    }

    public List<T> getDataObjects() {
        return dataObjects;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public SeeMoreButtonViewHolder.SeeMoreState getButtonState() {
        return buttonState;
    }

    public void setButtonState(SeeMoreButtonViewHolder.SeeMoreState buttonState) {
        this.buttonState = buttonState;
    }

    // takes up to amountNeeded items from the front; the rest stay
    public List<T> extractItems(int amountNeeded) {
        if (dataObjects == null) {
            return null;
        }
        if (dataObjects.isEmpty()) {
            return null;
        }
        // This is the smaller of the list size and the amount asked for; for example, 3 items with
        // 5 asked gives 3.
        int size = dataObjects.size() < amountNeeded ? dataObjects.size() : amountNeeded;
        // The returned items remain a view of the old list, which is no longer referenced by
        // dataObjects after the swap below.
        List<T> extractedItems = dataObjects.subList(0, size);
        List<T> sublist = new ArrayList<>();
        sublist.addAll(dataObjects);
        sublist.removeAll(extractedItems);
        // The remainder is held in a new list, so the old backing list behind the returned view is
        // not modified here.
        this.dataObjects = sublist;
        return extractedItems;
    }

    public void putItems(List<T> itemsToPut) {
        if (dataObjects == null || itemsToPut == null) {
            return;
        }
        if (itemsToPut.isEmpty()) {
            return;
        }
        // Inserting at index 0 puts the returned items back ahead of the rest, in their given
        // order.
        dataObjects.addAll(0, itemsToPut);
    }


}
