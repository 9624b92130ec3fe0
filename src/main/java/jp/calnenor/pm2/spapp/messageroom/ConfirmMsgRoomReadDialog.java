/*
 * Asks the user to confirm a read action in a modal dialog with no title and a transparent
 * background. Cancel reports ID_CANCEL and read reports ID_READ to the registered listener, after
 * the dialog has been dismissed.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;

public class ConfirmMsgRoomReadDialog extends Dialog {

    public static final int ID_CANCEL = 0;
    public static final int ID_READ = 1;

    private OnAppGenericDialogListener listener;

    public ConfirmMsgRoomReadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // With back and outside touches off, the two buttons are the only way the user can leave
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // This is the delete dialog's layout. The message and the image of the btn_do button set
        // it up for reading instead.
        setContentView(R.layout.dialog_confirm_msg_room);

        TextView message = findViewById(R.id.message);
        message.setText(R.string.message_room_read_msg);

        ImageButton btnRead = findViewById(R.id.btn_do);
        btnRead.setImageResource(R.drawable.btn_msg_room_read_selector);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onResult(ID_CANCEL));
        btnRead.setOnClickListener(v -> onResult(ID_READ));
    }

    /**
     * Dismissal happens before the callback. If setOnAppGenericDialogListener was never called, a
     * press just closes the dialog.
     */
    private void onResult(int id) {
        dismiss();
        if (listener != null) {
            listener.onClick(this, id);
        }
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }

}
