/*
 * Drives the daily recommendation cards against StubBackend as member 1001. It clears the
 * tutorial, favourites the top card with its button and skips the next one with a synthetic left
 * drag. It taps the last card's profile area and hands the detail screen's result code back by
 * hand. It checks the favourite records and the card counts, and that a second launch the same day
 * lands on MenuTab.
 */
package jp.calnenor.pm2.spapp.loginrecommend;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.loginrecommend.widget.FlickCardHolderLayout;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's recommendation cards, opened over MenuTab on a member's first start of the day. */
@RunWith(RobolectricTestRunner.class)
public class LoginRecommendJobsTest {

    @Before
    public void setUp() {
        // The stub is started, then reset, so each test begins with no recorded requests from
        // earlier ones.
        StubBackend.start();
        StubBackend.reset();
    }

    /**
     * Every event of one gesture must carry the same down time, and the x/y are in the view's own
     * frame because the event goes straight to that view.
     */
    private static void touch(View v, int action, float x, float y, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void favouriteSkipAndProfileDetailThenOncePerDay() {
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), "1001");
        Activity a = AppDriver.launch();
        assertEquals(LoginRecommendActivity.class, a.getClass());
        DialogFragment tutorial = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        // The same tutorial button is pressed three times before the card holder is read.
        for (int i = 0; i < 3; i++) tutorial.getDialog().findViewById(R.id.login_recommend_tutorial_btn).performClick();
        FlickCardHolderLayout cards = a.findViewById(R.id.loginRecommendCardHolderLayout);
        TextView left = a.findViewById(R.id.login_recommend_user_num);
        // The counter counts the cards under the top one: with 3 on the stack it reads "2", and
        // after one favourite it reads "1".
        assertEquals(3, cards.getCardStack());
        assertEquals("2", left.getText().toString());

        // the favourite button sends the top card (ミカ) to the favourites
        assertEquals("ミカ", ((TextView) cards.getTopCardView().findViewById(R.id.user_name)).getText().toString());
        a.findViewById(R.id.login_recommend_btn_favorite).performClick();
        AppDriver.settle(1500);
        // The stub keeps requests as one text per kind, so a request is matched by the fragment it
        // contains.
        assertTrue(StubBackend.records("favorite").contains("\"to\":\"2003\""));
        assertEquals("1", left.getText().toString());

        // a left flick skips ユキ and sends nothing
        View top = cards.getTopCardView();
        long t = SystemClock.uptimeMillis();
        touch(top, MotionEvent.ACTION_DOWN, 200, 100, t, t);
        // The drag runs from x=200 to x=-200, 400 px leftward, over 200 ms.
        touch(top, MotionEvent.ACTION_MOVE, -200, 100, t, t + 100);
        touch(top, MotionEvent.ACTION_UP, -200, 100, t, t + 200);
        AppDriver.settle(1500);
        assertFalse(StubBackend.records("favorite").contains("\"to\":\"2002\""));
        // Two of the three cards are gone, leaving the last one.
        assertEquals(1, cards.getCardStack());

        // a tap on ハナコ's profile opens the detail; its favourite button returns 12, which favourites her
        top = cards.getTopCardView();
        View area = top.findViewById(R.id.login_recommend_profile_area);
        int[] at = new int[2], of = new int[2];
        area.getLocationInWindow(at);
        top.getLocationInWindow(of);
        // Adding 1000 ms gives this tap a down time apart from the drag's.
        t = SystemClock.uptimeMillis() + 1000;
        // at minus of is the profile area's offset inside the card, and +5 puts the tap 5 px
        // inside its corner.
        touch(top, MotionEvent.ACTION_DOWN, at[0] - of[0] + 5, at[1] - of[1] + 5, t, t);
        touch(top, MotionEvent.ACTION_UP, at[0] - of[0] + 5, at[1] - of[1] + 5, t, t + 50);
        Intent detail = AppDriver.next(1000);
        assertEquals(LoginRecommendProfileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("user_id"));
        Activity d = AppDriver.start(detail);
        AppDriver.settle(1500);
        assertEquals("ハナコ", ((TextView) d.findViewById(R.id.name_text)).getText().toString());
        d.findViewById(R.id.login_recommend_btn_favorite).performClick();
        assertTrue(d.isFinishing());
        assertEquals(12, shadowOf(d).getResultCode());
        // The detail's result is delivered to the card screen by hand with the same code 12.
        shadowOf(a).receiveResult(detail, 12, null);
        AppDriver.settle(2500);
        assertTrue(StubBackend.records("favorite").contains("\"to\":\"2001\""));
        assertTrue(a.isFinishing()); // closes after the last card

        // the same day, the app rests on MenuTab
        assertEquals(MenuTab.class, AppDriver.launch().getClass());
    }
}
