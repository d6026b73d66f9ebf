package main.java.com.vbox7.api.models.Adwise;

import main.java.com.vbox7.api.models.Item;

/**
 * The "adwise_ad" item type. It declares nothing beyond what Item provides; no list renders it.
 */
public class AdwiseAd extends Item {
}
