/*
 * Roots the list-structure hierarchy. Jackson reads the "type" property inside each structure
 * object and builds a SliderListHolder for "slider", a BannerItemHolder for "banner", an
 * ItemHolder for "itemholder", and an UnknownType for anything else.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Base of the list structure items, picked by their "type" property
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UnknownType.class)
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = SliderListHolder.class, name = "slider"),
        @JsonSubTypes.Type(value = BannerItemHolder.class, name = "banner"),
        @JsonSubTypes.Type(value = ItemHolder.class, name = "itemholder")
})
public abstract class ListStructureItem extends Item implements Parcelable {
    // Subclasses may narrow the return type, as SliderListHolder does with SliderList.
    public abstract Item getData();
}
