/*
 * An AbstractList of ItemWrapper entries under an Adwise-specific type, adding no members.
 */
package main.java.com.vbox7.api.models.Adwise;

import main.java.com.vbox7.api.models.AbstractList;
import main.java.com.vbox7.api.models.ItemWrapper;

public class AdwiseList extends AbstractList<ItemWrapper> {
}
