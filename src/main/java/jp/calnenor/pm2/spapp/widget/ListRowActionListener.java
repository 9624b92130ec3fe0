/*
 * Callback through which a list row reports an action code, its position and optional extras.
 */
package jp.calnenor.pm2.spapp.widget;

import android.os.Bundle;

public interface ListRowActionListener {

    void action(final int what, final int position, final Bundle data);
}
