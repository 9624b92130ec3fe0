/*
 * Starts and immediately finishes itself in onCreate without showing any content. super.onCreate
 * still runs first.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 通知受信した際にバックグラウンドから起動させる用
 */
public class DirectCallFromNotificationServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
