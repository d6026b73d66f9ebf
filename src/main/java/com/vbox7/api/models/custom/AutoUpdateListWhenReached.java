/*
 * A class with no fields or methods, so it has no behaviour.
 */
package main.java.com.vbox7.api.models.custom;

public class AutoUpdateListWhenReached {
}
