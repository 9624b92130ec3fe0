package jp.calnenor.pm2.spapp;

/**
 * A convenient class to expose generated BR constants in a single java file.
 * <p>
 * You should use this class to access BR constants in code.
 */
public class BR {
    /**
     * Data binding ids; 0 (_all) refers to all bindable properties.
     */
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int guidlineVisibleFlgs = 2;
    public static final int height = 3;
    public static final int switchVisibleFlg = 4;
    public static final int titleText = 5;
    public static final int width = 6;
}
