package main.java.com.vbox7.api.models;

/**
 * We create empty Quiz item that extends article item
 */
public class QuizItem extends ArticleItem {
}
