package jp.calnenor.pm2.spapp.customview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import jp.calnenor.pm2.spapp.R;

/**
 * 独自レイアウトの日付選択ダイアログ.
 *
 * @see android.app.DatePickerDialog
 */
public class CustomDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		DatePicker.OnDateChangedListener {

	private static final String YEAR = "year";

	private static final String MONTH = "month";

	private static final String DAY = "day";

	private final DatePicker mDatePicker;

	private final DatePickerDialog.OnDateSetListener mDateSetListener;

	private final Calendar mCalendar;

	private final Context mContext;

	private boolean mTitleNeedsUpdate = true;

	/**
	 * @param context The context the dialog is to run in.
	 * @param callBack How the parent is notified that the date is set.
	 * @param year The initial year of the dialog.
	 * @param monthOfYear The initial month of the dialog.
	 * @param dayOfMonth The initial day of the dialog.
	 */
	public CustomDatePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener callBack,
			int year,
			int monthOfYear,
			int dayOfMonth) {
		// A theme of 0 makes resolveDialogTheme use the context's datePickerDialogTheme attribute.
		this(context, 0, callBack, year, monthOfYear, dayOfMonth);
	}

	/**
	 * @param context The context the dialog is to run in.
	 * @param theme the theme to apply to this dialog
	 * @param callBack How the parent is notified that the date is set.
	 * @param year The initial year of the dialog.
	 * @param monthOfYear The initial month of the dialog.
	 * @param dayOfMonth The initial day of the dialog.
	 */
	@SuppressWarnings("deprecation")
	public CustomDatePickerDialog(Context context,
			int theme,
			DatePickerDialog.OnDateSetListener callBack,
			int year,
			int monthOfYear,
			int dayOfMonth) {
		super(context, resolveDialogTheme(context, theme));

		mDateSetListener = callBack;
		// Scratch calendar used only to build the title; its time-of-day fields keep the current
		// time.
		mCalendar = Calendar.getInstance();
		mContext = context;

		final Context themeContext = getContext();

		final LayoutInflater inflater = LayoutInflater.from(themeContext);

		final View view = inflater.inflate(R.layout.dialog_date_picker, null);
		setView(view);

		setButton(BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

		mDatePicker = view.findViewById(R.id.datePicker);
		// Month is 0-based as in Calendar, so 0 is January and 11 is December.
		mDatePicker.init(year, monthOfYear, dayOfMonth, this);
	}

	/**
	 * 0 means no explicit theme was given; any other value is used unchanged.
	 */
	private static int resolveDialogTheme(Context context, int resid) {
		if (resid == 0) {
			final TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.datePickerDialogTheme, outValue,
					true);
			return outValue.resourceId;
		} else {
			return resid;
		}
	}

	/**
	 * Sets the current date.
	 *
	 * @param year The date year.
	 * @param month The date month.
	 * @param day The date day of month.
	 */
	public void updateDate(int year, int month, int day) {
		mDatePicker.updateDate(year, month, day);
	}

	/**
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateTitle(int year, int month, int day) {
		// Day is set last so the given year and month are already in place when it is applied.
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		// Shows weekday, abbreviated month, day and year; the exact text follows the device
		// locale.
		int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY |
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH |
				DateUtils.FORMAT_ABBREV_WEEKDAY;
		setTitle(DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(), flag));
		mTitleNeedsUpdate = true;
	}

	/**
	 * Saves the picked date so a recreated dialog reopens on it rather than on the constructor's
	 * date.
	 */
	@Override
	public Bundle onSaveInstanceState() {
		final Bundle state = super.onSaveInstanceState();
		state.putInt(YEAR, mDatePicker.getYear());
		state.putInt(MONTH, mDatePicker.getMonth());
		state.putInt(DAY, mDatePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A bundle lacking these keys yields 0 for each.
		final int year = savedInstanceState.getInt(YEAR);
		final int month = savedInstanceState.getInt(MONTH);
		final int day = savedInstanceState.getInt(DAY);
		mDatePicker.init(year, month, day, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case BUTTON_POSITIVE:
				if (mDateSetListener != null) {
					// Clears focus so a value still being typed into the picker is committed
					// before it is read.
					mDatePicker.clearFocus();
					mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
							mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
				}
				break;

			case BUTTON_NEGATIVE:
				// Cancel sends no date to the listener.
				cancel();
				break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Re-running init reattaches this as the change listener with the new date.
		mDatePicker.init(year, month, day, this);
		updateTitle(year, month, day);
	}
}
