/*
 * Callback for scroll states; onScrolling and onFling get one of the two direction constants.
 */
package jp.calnenor.pm2.spapp.widget;

public interface ScrollStateEventListener {

    //スクロール方向
    int SCROLL_DIRECTION_UP = 1;
    int SCROLL_DIRECTION_DOWN = 2;

    void onIdle();
    void onScrolling(int direction);
    void onFling(int direction);
}
