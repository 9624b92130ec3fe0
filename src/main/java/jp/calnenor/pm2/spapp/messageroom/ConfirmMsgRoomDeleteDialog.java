/*
 * Shows a modal confirmation with no title and a transparent window background. Both of its
 * buttons dismiss the dialog. The cancel button then reports ID_CANCEL and the delete button
 * reports ID_DELETE to the listener set through setOnAppGenericDialogListener.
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

public class ConfirmMsgRoomDeleteDialog extends Dialog {

    public static final int ID_CANCEL = 0;
    public static final int ID_DELETE = 1;

    private OnAppGenericDialogListener listener;

    public ConfirmMsgRoomDeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Back presses and touches outside the dialog are both disabled, so the user can close it
        // only through the two buttons. Each of those buttons reports an id.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The read dialog uses the same layout. Here only the message text and the image of the
        // action button change.
        setContentView(R.layout.dialog_confirm_msg_room);

        TextView message = findViewById(R.id.message);
        message.setText(R.string.message_room_delete_msg);

        ImageButton btnDelete = findViewById(R.id.btn_do);
        btnDelete.setImageResource(R.drawable.btn_msg_room_delete_selector);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onResult(ID_CANCEL));
        btnDelete.setOnClickListener(v -> onResult(ID_DELETE));
    }

    /**
     * Dismisses first and then notifies the listener. With no listener set, a press only closes
     * the dialog.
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
