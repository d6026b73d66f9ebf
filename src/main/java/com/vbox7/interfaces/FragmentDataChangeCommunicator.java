package main.java.com.vbox7.interfaces;

/**
 * It has one abstract method, so a lambda can implement it.
 */
public interface FragmentDataChangeCommunicator {
    //method to comminucate with parent from child fragment
    void changeTitle(String title);
}
