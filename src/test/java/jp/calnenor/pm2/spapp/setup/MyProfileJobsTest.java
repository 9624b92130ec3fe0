package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

    @Before
    public void setUp() {
        MyPageJobsTest.APP = org.robolectric.RuntimeEnvironment.getApplication();
        StubBackend.start();
        StubBackend.reset();
    }

    static void p(String s, Activity a) {
        MyPageJobsTest.p(s, a);
    }

    static String member(String key) throws Exception {
        return new JSONObject(StubBackend.member("1001")).optString(key);
    }

    /** Taps save and returns the message of the dialog it shows. */
    static String save(Activity prof) {
        prof.findViewById(R.id.btn_save_my_profile).performClick();
        AppDriver.settle(800);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks an item in a profile row's choice dialog. */
    static void pick(Activity prof, int row, int index) {
        prof.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(index);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editProfileRefusesEachEmptyRequiredItemInTurnThenSaves() throws Exception {
        for (String k : "age,pref_no,city_id1,occupation,blood_type,purpose_id".split(",")) StubBackend.set("1001", k, "");
        Activity page = MyPageJobsTest.myPage("1001");
        page.findViewById(R.id.mp_img_btn_edit_prof).performClick();
        Activity prof = AppDriver.start(AppDriver.next(500));
        AppDriver.settle(1500);
        p("prof", prof);
        EditText nick = prof.findViewById(R.id.profileNicknameText);
        nick.setText("");
        assertEquals("ニックネームが未入力です", save(prof));
        nick.setText("タクミ");
        assertEquals("年齢が未入力です", save(prof));
        pick(prof, R.id.row_age, 12);
        assertEquals("活動エリア(都道府県)が未入力です", save(prof));
        pick(prof, R.id.row_region, 0);
        assertEquals("職業が未入力です", save(prof));
        pick(prof, R.id.row_occupation, 1);
        assertEquals("血液型が未入力です", save(prof));
        pick(prof, R.id.row_blood_type, 2);
        assertEquals("利用目的が未入力です", save(prof));
        assertEquals("タクヤ", member("name"));

        prof.findViewById(R.id.row_purpose).performClick();
        Intent toPurpose = AppDriver.next(500);
        Activity purpose = AppDriver.start(toPurpose);
        AppDriver.settle(1000);
        p("purpose", purpose);
        android.widget.ListView l = purpose.findViewById(R.id.purposeList);
        l.getChildAt(1).performClick();
        purpose.findViewById(R.id.rtnBtn).performClick();
        shadowOf(prof).receiveResult(toPurpose, shadowOf(purpose).getResultCode(), shadowOf(purpose).getResultIntent());
        assertEquals("プロフィールを保存しました", save(prof));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(1000);
        System.out.println("MEMBER " + StubBackend.member("1001"));
        assertEquals("タクミ", member("name"));
    }
}
