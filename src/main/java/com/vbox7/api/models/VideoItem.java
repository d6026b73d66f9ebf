/*
 * Concrete name for VideoExtended that adds no fields and no behavior.
 */
package main.java.com.vbox7.api.models;

public class VideoItem extends VideoExtended {

}
