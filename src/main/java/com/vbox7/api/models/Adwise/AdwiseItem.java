/*
 * Adds nothing to Item and only gives Adwise entries their own type.
 */
package main.java.com.vbox7.api.models.Adwise;

import main.java.com.vbox7.api.models.Item;

public class AdwiseItem extends Item {
}
