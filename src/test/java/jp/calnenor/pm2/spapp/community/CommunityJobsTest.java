/*
 * Robolectric tests of the community flow against StubBackend bound to member 1001: reaching
 * CommunityTab from the my page tile, choosing genres on SelectCommunityGenreActivity, and the
 * member list that follows. The first test drives the real launch chain to MenuTab, then builds
 * CommunityTab with an ActivityController so it can be paused, stopped and restarted around the
 * genre screen, whose result code is handed back by hand. tap clicks a grid cell and settles for
 * 100 ms; shown returns the latest dialog's text only while that dialog is showing, else an empty
 * string.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab from my page, and choosing its genres. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
    }

    @Test
    public void communityFromMyPageChoosesGenresAndListsMembers() throws Exception {
        Activity a = AppDriver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MenuTab menu = null;
        // Follows each intent until none arrives within 2000 ms, keeping the last MenuTab seen.
        for (Intent next; (next = AppDriver.next(2000)) != null; ) {
            a = AppDriver.start(next);
            if (a instanceof MenuTab) menu = (MenuTab) a;
        }
        // Index 4 is the fifth tab, my page, where the community tile sits.
        menu.getTabHost().setCurrentTab(4);
        AppDriver.settle(500);
        menu.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mp_tile_community).performClick();
        // Built with a controller rather than AppDriver.start so that its lifecycle can be driven
        // step by step further down.
        ActivityController<CommunityTab> community = Robolectric.buildActivity(CommunityTab.class, AppDriver.next(1000)).setup();

        // no genre chosen yet: the genre screen opens with its tutorial, the member's genres (8, 9) chosen
        Intent genreIntent = AppDriver.next(2000);
        // CommunityTab is paused and stopped the way it would be when the genre screen covers it;
        // restart and resume below bring it back.
        community.pause().stop();
        Activity genre = AppDriver.start(genreIntent);
        AppDriver.settle(1000);
        // Closes the tutorial dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_genre).performClick();
        GridView grid = genre.findViewById(R.id.genre_grid_view);
        // Positions 0 and 1 hold the preselected genres 8 and 9, so tapping 2 makes three and
        // tapping 3 asks for a fourth, which brings the limit dialog.
        tap(grid, 2);
        tap(grid, 3);
        assertTrue(shown().contains("ジャンルは3つまで選べます"));
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping 0, 1 and 2 again clears all three choices, so registering is refused for having
        // none.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        genre.findViewById(R.id.btn_genre_registration).performClick();
        assertTrue(shown().contains("ジャンルを1つ以上選んでください"));
        ShadowDialog.getLatestDialog().dismiss();

        // With only position 0 chosen, registration stores bbs_lite as 8.
        tap(grid, 0);
        genre.findViewById(R.id.btn_genre_registration).performClick();
        AppDriver.settle(1000);
        assertEquals("8", new JSONObject(StubBackend.member("1001")).getString("bbs_lite"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_partner_search).performClick();
        assertEquals(SelectCommunityGenreActivity.RESULT_GENRE_REGISTER, shadowOf(genre).getResultCode());

        // The genre screen was started on its own through AppDriver, so its result reaches
        // CommunityTab only through receiveResult with the intent CommunityTab sent.
        shadowOf(community.get()).receiveResult(genreIntent, shadowOf(genre).getResultCode(), null);
        community.restart().resume();
        AppDriver.settle(1500);
        String list = AppDriver.dump(community.get().findViewById(R.id.list_view));
        // The dumped list doubles as the failure message.
        assertTrue(list, list.contains("ハナコ"));
        assertFalse(list, list.contains("ユキ"));
    }

    @Test
    public void moreGenresFromTheServerMustBeCutDownBeforeRegistering() throws Exception {
        AppDriver.launch();
        // Four genres are set after launch; the reselect flag makes the screen start from what the
        // backend holds.
        StubBackend.set("1001", "bbs_lite", "8,9,10,11");
        Activity genre = AppDriver.start(new Intent(app, SelectCommunityGenreActivity.class).putExtra("tabNo", "5")
                .putExtra(SelectCommunityGenreActivity.INTENT_KEY_RESELECT_FLAG, true));
        AppDriver.settle(1000);
        // Registering right away is refused, since four is over the limit of three.
        genre.findViewById(R.id.btn_genre_registration).performClick();
        assertTrue(shown().contains("ジャンルは3つまで選べます"));
        ShadowDialog.getLatestDialog().dismiss();
        // Position 3 holds genre 11, the fourth, so clearing it leaves 8,9,10.
        tap(genre.findViewById(R.id.genre_grid_view), 3);
        genre.findViewById(R.id.btn_genre_registration).performClick();
        AppDriver.settle(1000);
        assertEquals("8,9,10", new JSONObject(StubBackend.member("1001")).getString("bbs_lite"));
    }

    private static void tap(GridView grid, int position) {
        // Passes the cell's view, with its position doubling as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppDriver.settle(100);
    }

    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty string when there is no dialog or the latest one was dismissed, so the callers'
        // contains checks fail instead of throwing.
        return d != null && d.isShowing() ? AppDriver.dump(d.getWindow().getDecorView()) : "";
    }
}
