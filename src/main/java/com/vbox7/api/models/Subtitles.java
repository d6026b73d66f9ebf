package main.java.com.vbox7.api.models;

/**
 * One subtitle cue: shown from second f to second t with text s. Filled from the subtitle JSON
 * by SubTitleUtils.createModel.
 */
public class Subtitles {

    private int f;
    private int t;
    private String s;

    public Subtitles() {
    }

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
