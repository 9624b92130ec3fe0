/*
 * Shows a dialog with a point count and closes only through its OK button. newInstance attaches
 * the given bundle, or an empty one, as arguments. onCreate reads the count under ARGS_POINT_NUM,
 * and onViewCreated writes it into the text view. Back presses and outside taps do not close the
 * dialog, because setCancelable(false) and an empty onCancel together block cancelling.
 */
package jp.calnenor.pm2.spapp.loginbonus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import jp.calnenor.pm2.spapp.Pm2BaseDialogFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.util.NullCheckUtils

class LoginBonusDialogFragment : Pm2BaseDialogFragment() {

    init {
        layoutId = R.layout.fragment_login_bonus_dialog
    }

    /**
     * Stays 0 when arguments are null or lack the key, so the dialog then shows "0".
     */
    private var pointNum = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NullCheckUtils.runIfNotNull(arguments) { args ->
            pointNum = args.getInt(ARGS_POINT_NUM, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<View>(R.id.loginBonus_btnOk).setOnClickListener {
            dismiss()
        }
        // ポイント表示
        view.findViewById<TextView>(R.id.loginBonus_pointNumText).text = pointNum.toString()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.free_size_dialog_theme
    }

    /**
     * Left empty so that cancelling triggers no handling.
     */
    override fun onCancel(dialog: DialogInterface) {
        // 無効化
    }

    companion object {

        const val ARGS_POINT_NUM = "args_point_num"


        @JvmStatic
        fun newInstance(argumentBundle: Bundle?): LoginBonusDialogFragment {

            // A null bundle becomes an empty one, so onCreate falls back to 0.
            val args = argumentBundle ?: Bundle()

            val fragment = LoginBonusDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
