/*
 * Shows a non-cancelable editor dialog prefilled with a given text, whose three buttons hand the
 * current text, or a cancel, to a listener. Below the editor, a single slot cycles through the
 * supplied template list: a numbered button loads each entry in order into the editor. After the
 * last entry a clear button takes its place, which empties the editor and restarts the cycle. The
 * listener buttons never dismiss the dialog, so the caller must close it.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.TeikeibunData;

public class SendFreeTeikeibunFromNoMessageDialog extends Dialog {

    public interface SendFreeTeikeibunDialogListener {
        void onClickSendAndSave(String teikeibunTextString);
        void onClickSend(String teikeibunTextString);
        void onClickCancel();
    }

    private SendFreeTeikeibunDialogListener sendFreeTeikeibunDialogListener;
    /**
     * Cycle state: a value from 1 up to the list size is the 1-based number of the next entry to
     * load, and 0 means the clear button is showing. It stays 0 and unused when the list is empty.
     */
    private int teikeibunButtonNum;
    private final String text;
    /**
     * Must be non-null, because onCreate calls isEmpty on it.
     */
    private final List<TeikeibunData> standardTeikeibunDataList;
    private Button clearButton;
    private Button teikeibunButton;

    public SendFreeTeikeibunFromNoMessageDialog(Context context,
                                                String text,
                                                List<TeikeibunData> standardTeikeibunDataList) {
        super(context);
        this.text = text;
        this.standardTeikeibunDataList = standardTeikeibunDataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_send_free_teikeibun);

        // This local EditText shadows the text field. The lambdas below capture the view, so each
        // callback reads whatever the user has typed at click time.
        EditText text = findViewById(R.id.teikeibun_edit_text);
        text.setText(this.text);
        final TextView freeTeikeibunTitle = findViewById(R.id.free_teikeibun_title);
        freeTeikeibunTitle.setText(getContext().getString(R.string.free_teikeibun_title));
        findViewById(R.id.btn_save_send).setOnClickListener(view -> {
            if (sendFreeTeikeibunDialogListener != null) {
                sendFreeTeikeibunDialogListener.onClickSendAndSave(text.getText().toString());
            }
        });
        findViewById(R.id.btn_teikeibun_send).setOnClickListener(view -> {
            if (sendFreeTeikeibunDialogListener != null) {
                sendFreeTeikeibunDialogListener.onClickSend(text.getText().toString());
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(view -> {
            if (sendFreeTeikeibunDialogListener != null) {
                sendFreeTeikeibunDialogListener.onClickCancel();
            }
        });

        teikeibunButton = findViewById(R.id.messageFreeTeikeibunDialog_templateButton);
        clearButton = findViewById(R.id.messageFreeTeikeibunDialog_clearButton);
        // With no templates only the clear button shows, and it just empties the editor without
        // any state change.
        if (standardTeikeibunDataList.isEmpty()) {
            settingClearButton();
            clearButton.setOnClickListener(view -> text.setText(""));

        } else {
            teikeibunButtonNum = 1;
            settingTeikeibunButton(teikeibunButtonNum);

            // The check keeps the clear button inert until the cycle has finished; it then resets
            // the editor and shows template button 1 again.
            clearButton.setOnClickListener(view -> {
                if (teikeibunButtonNum == 0) {
                    text.setText("");
                    teikeibunButtonNum = 1;
                    settingTeikeibunButton(teikeibunButtonNum);
                }
            });

            // Trace for two templates: state 1 loads entry 0 and shows 2, then state 2 loads entry
            // 1 and moves to 3. Since 3 exceeds the size, the clear button appears and the state
            // becomes 0.
            teikeibunButton.setOnClickListener(view -> {
                if (teikeibunButtonNum > 0) {
                    text.setText(standardTeikeibunDataList.get(teikeibunButtonNum - 1).getMailComment());

                    teikeibunButtonNum++;

                    if (teikeibunButtonNum > standardTeikeibunDataList.size()) {
                        settingClearButton();
                        teikeibunButtonNum = 0;
                    } else {
                        settingTeikeibunButton(teikeibunButtonNum);
                    }
                }
            });
        }
    }

    /**
     * The two buttons share one slot, and exactly one of them is visible at a time.
     */
    private void settingClearButton() {
        clearButton.setVisibility(View.VISIBLE);
        teikeibunButton.setVisibility(View.GONE);
    }

    /**
     * The number is formatted into a string resource, so that resource must hold a single integer
     * placeholder.
     */
    private void settingTeikeibunButton(int buttonNum) {
        teikeibunButton.setText(
                String.format(getContext().getString(R.string.send_teimeibun_select_btn_text),
                        buttonNum));
        clearButton.setVisibility(View.GONE);
        teikeibunButton.setVisibility(View.VISIBLE);
    }

    public void setSendFreeTeikeibunDialogListener(
            SendFreeTeikeibunDialogListener sendFreeTeikeibunDialogListener) {
        this.sendFreeTeikeibunDialogListener = sendFreeTeikeibunDialogListener;
    }
}
