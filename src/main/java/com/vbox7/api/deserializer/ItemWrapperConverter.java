/*
 * Jackson converter that unwraps an ItemWrapper, handing the annotated property the Item returned
 * by its getData.
 */
package main.java.com.vbox7.api.deserializer;

import com.fasterxml.jackson.databind.util.StdConverter;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;

public class ItemWrapperConverter extends StdConverter<ItemWrapper, Item> {
    @Override
    public Item convert(ItemWrapper value) {
        return value.getData();
    }
}
