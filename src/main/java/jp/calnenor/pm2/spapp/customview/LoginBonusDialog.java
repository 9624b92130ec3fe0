/*
 * Full-screen, non-cancelable dialog that shows a login bonus: a styled fixed sentence built by
 * makeText and a ticket-count text supplied through setAddTicket. Callers set the ticket text and
 * an optional OnAppGenericDialogListener before the first show, because onCreate reads the ticket
 * text once, when the content is built. Each show replays an entrance animation on the dialog_base
 * view. The close button is the only way out, and it goes through onDialogClick so a listener can
 * decide what closing means.
 */
package jp.calnenor.pm2.spapp.customview;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class LoginBonusDialog extends Dialog {

    /**
     * Button ids passed to the listener; CLICK_ID_CLOSE evaluates to 2.
     */
    public static final int CLICK_ID_MIRU_TICKET = 1;
    public static final int CLICK_ID_CLOSE 		 = CLICK_ID_MIRU_TICKET + 1;

    private OnAppGenericDialogListener dialogListener;

    // 追加チケットのテキスト
    private String addTicket;
    // 決済ボーナス
    private String settlementAddTicket;

    /**
     * Set to true only by setSettlementAddTicket when it receives a non-empty value; otherwise it
     * stays false.
     */
    private boolean isNoSettlement = false;
    /**
     * コンストラクタ
     * @param context
     */
    public LoginBonusDialog(Context context) {

        super(context, R.style.full_screen_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call comes
        // ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // With both flags off, back presses and outside taps are ignored, leaving the close button
        // as the only exit.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        this.setContentView(R.layout.login_bonus_dialog_flat);

        findViewById(R.id.btn_bonus_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onDialogClick(CLICK_ID_CLOSE);
            }
        });

        // addTicket is read only here, so setAddTicket has an effect only if it is called before
        // the dialog is first created; a null value shows empty text.
        TextView txt1 = findViewById(R.id.login_bonus_text_1);
        txt1.setText(makeText());

        TextView txtTicket = findViewById(R.id.login_bonus_ticket_count);
        txtTicket.setText(addTicket);
    }

    /**
     * Appends four segments and styles each one: the length before the append is the span start
     * and the new length is its end. For example, "プロフィール" covers 0 to 6, "・" 6 to 7, "写真" 7 to 9,
     * and the rest runs from 9 to the end. SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing
     * over text later inserted at its edges.
     */
    private SpannableStringBuilder makeText(){
    	SpannableStringBuilder spannableStr = new SpannableStringBuilder();
        // 追加前の末端位置
        int end = spannableStr.length();

        // 文章の追加
        spannableStr.append("プロフィール");
        spannableStr.setSpan(new TextAppearanceSpan(
                            getContext(),
                            R.style.text_login_bonus_highlight_1),
                            end,
                            spannableStr.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        end = spannableStr.length();

        // 文章の追加
        spannableStr.append("・");
        spannableStr.setSpan(new TextAppearanceSpan(
                            getContext(),
                            R.style.text_login_bonus_highlight_2),
                            end,
                            spannableStr.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        end = spannableStr.length();

        // 文章の追加
        spannableStr.append("写真");
        spannableStr.setSpan(new TextAppearanceSpan(
                            getContext(),
                            R.style.text_login_bonus_highlight_1),
                            end,
                            spannableStr.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        end = spannableStr.length();

        // 文章の追加
        spannableStr.append("が\n無料で見られるチケットです。");
        spannableStr.setSpan(new TextAppearanceSpan(
                            getContext(),
                            R.style.text_login_bonus_normal),
                            end,
                            spannableStr.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * 追加チケットのテキストをセット
     * @param addTicket
     */
    public void setAddTicket(String addTicket){

    	this.addTicket = addTicket;
    }

    /**
     * 決済ボーナス追加チケットをセット
     * @param settlementAddTicket
     */
    public void setSettlementAddTicket(String settlementAddTicket) {

    	// Null and empty strings are ignored, leaving any earlier value and the flag unchanged.
    	if(settlementAddTicket != null && !settlementAddTicket.equals("")){
            this.settlementAddTicket = settlementAddTicket;
    		isNoSettlement = true;
    	}
    }

    /**
     * Without a listener the dialog dismisses itself. With one, the dialog stays open and the
     * listener receives this dialog and the id, so the listener must dismiss it if closing is
     * wanted.
     */
    private void onDialogClick(int id) {

        if(dialogListener == null) {

            this.dismiss();
            return;
        }
        dialogListener.onClick(this, id);
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	@Override
	public void show() {

		// super.show creates the content on first display, so the view lookup below must come
		// after it.
		super.show();

		// The animator is inflated anew and started on dialog_base on each show, so the entrance
		// animation runs every time the dialog appears.
		final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(
				getContext(),
                R.animator.login_bonus_dialog_show);
		set.setTarget(this.findViewById(R.id.dialog_base));
		set.start();
	}
}
