package main.java.com.vbox7.api.models;

/**
 * We create empty Quiz class that extends article
 */
public class Quiz extends Article {
}
