/*
 * Shows a dialog pinned to the bottom of the screen, with year, month and day wheels for picking a
 * date no later than today. The date is written as yyyy-MM-dd into a TextView or submitted as the
 * patient's birthday. showDialog opens it: it reads today's date, seeds the selection and feeds
 * year and month labels through setLinkage. setLinkage updates the selection fields at once but
 * rebuilds the month and day wheels by posting messages to handler. Each wheel's scroll-finished
 * listener sends the chosen label back through setLinkage, so the month and day ranges follow the
 * year and month.
 */
package cn.sysarel.de.patient.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.PatientModel;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 时间选择控制类
 */
public class TimerWheel extends AlertDialog implements View.OnClickListener {
	private TextView mTextView;
	/**
	 * True while the selected year is today's year; selectDay combines it with the month to decide
	 * whether days stop at today.
	 */
	private boolean isCurrentYear = true;
	/**
	 * The current picks, kept in step by setLinkage and clamped by handler; onClick builds the
	 * result from them.
	 */
	private int currentSelectYear, currentSelectMonth, currentSelectDay;
	private int mCurrentYear, mCurrentMonth, mCurrentDay;
	/**
	 * Labels matching each wheel's items, so a wheel index maps back to a string like "3月" that
	 * setLinkage parses. The month and day arrays always hold 12 and 31 entries; shorter wheels
	 * use a prefix of them.
	 */
	private String[] stringYear, stringMonth, stringDay;
	private Context mContext;
	PopupWindow popup;
	/**
	 * When true, confirming saves the date as the patient's birthday through the server instead of
	 * only showing it.
	 */
	private boolean isSubmit;

	public TimerWheel(Context context,boolean isSubmit) {
		super(context, R.style.DialogSlideAnim);
		mContext = context;
		this.isSubmit = isSubmit;
	}

	AbstractWheel year, month, day;

	TextView textSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.2f;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.ui_time_choose_default);
		textSure = (TextView) findViewById(R.id.tv_sure);
		year = (AbstractWheel) findViewById(R.id.year);
		month = (AbstractWheel) findViewById(R.id.month);
		day = (AbstractWheel) findViewById(R.id.day);
	}

	public void showDialog(final TextView textView, String currentTime) {
		// show() must come first because it triggers onCreate, which looks up textSure and the
		// wheels used below.
		show();
		mTextView = textView;
		textSure.setOnClickListener(this);
		final Pattern p = Pattern.compile("\\-");
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date, split on '-' into year, month and day numbers.
		String[] m = p.split(simple.format(System.currentTimeMillis()), 3);
		mCurrentYear = Integer.parseInt(m[0]);
		mCurrentMonth = Integer.parseInt(m[1]);
		mCurrentDay = Integer.parseInt(m[2]);
		if (currentTime == null || currentTime.length() == 0) {
			currentSelectYear = mCurrentYear;
			currentSelectMonth = mCurrentMonth;
			currentSelectDay = mCurrentDay;
		} else {
			// currentTime needs three '-' separated numeric parts, as onClick produces; otherwise
			// parseInt or the index into mm throws.
			String[] mm = p.split(currentTime, 3);
			currentSelectYear = Integer.parseInt(mm[0]);
			currentSelectMonth = Integer.parseInt(mm[1]);
			currentSelectDay = Integer.parseInt(mm[2]);
		}
		// Year labels run from 1900 to this year, so year 1900+k sits at index k.
		stringYear = stringFormat(1900, mCurrentYear, "%d年");
		setAdapter(year, currentSelectYear - 1900, stringYear);
		// Passing the labels through setLinkage posts the month and day wheel rebuilds, capped at
		// today when year and month are current.
		setLinkage(currentSelectYear + "年");
		stringMonth = stringFormat(1, 12, "%d月");
		setLinkage(currentSelectMonth + "月");
		// Only the day listener reads this array; the day wheel itself is built by handler.
		stringDay = stringFormat(1, 31, "%d日");
		year.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// The label at the stopped index is parsed back into a number; the full month and
				// day arrays work because their wheels never hold more items.
				String str = stringYear[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});
		month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				String str = stringMonth[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});
		day.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				String str = stringDay[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});
	}

	private void setAdapter(AbstractWheel wheel, int setCurrentItem,
			String[] strArray) {
		// A new adapter is made on each call; the index must lie inside the array.
		MyAdapter adapter = new MyAdapter(mContext, strArray);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(setCurrentItem);
	}

	private void setLinkage(String str) {
		// The label's suffix selects what changed; a new year resets the month range and then the
		// day range.
		if (str.endsWith("年")) {
			final Pattern p = Pattern.compile("\\年");
			String[] m = p.split(str);
			currentSelectYear = Integer.parseInt(m[0]);
			// In today's year the month wheel reaches only the current month; other years get all
			// 12.
			if (mCurrentYear == currentSelectYear) {
				Message.obtain(handler, 0, mCurrentMonth, 0).sendToTarget();
				isCurrentYear = true;
			} else {
				isCurrentYear = false;
				Message.obtain(handler, 0, 12, 0).sendToTarget();
			}
			// Uses the month as it stands now; if handler later clamps the month, its case 0 calls
			// selectDay again.
			selectDay(currentSelectMonth);
		} else if (str.endsWith("月")) {
			final Pattern p = Pattern.compile("\\月");
			String[] m = p.split(str);
			currentSelectMonth = Integer.parseInt(m[0]);
			selectDay(currentSelectMonth);
		} else if (str.endsWith("日")) {
			final Pattern p = Pattern.compile("\\日");
			String[] m = p.split(str);
			currentSelectDay = Integer.parseInt(m[0]);
		}
	}

	private void selectDay(int currentSelectMonth) {
		// Only the current month of the current year is capped: message 1 shrinks the day wheel to
		// today's day number and message 2 pulls the selected day back to it. Both run on the
		// handler after this call returns, in the order sent.
		if (mCurrentMonth == currentSelectMonth && isCurrentYear) {
			Message.obtain(handler, 1, mCurrentDay, 0).sendToTarget();
			handler.sendEmptyMessage(2);
		} else {
			selectDays(currentSelectMonth);
		}
	}

	private void selectDays(int currentSelectMonth) {
		// For month 2 in 1900 the result is 28, since 1900 divides by 100 but not 400. Numbers
		// outside 1 to 12 get 31.
		switch (currentSelectMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			Message.obtain(handler, 1, 31, 0).sendToTarget();
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			Message.obtain(handler, 1, 30, 0).sendToTarget();
			break;
		case 2:
			if (isLeapYear(currentSelectYear)) {
				Message.obtain(handler, 1, 29, 0).sendToTarget();
			} else {
				Message.obtain(handler, 1, 28, 0).sendToTarget();
			}
			break;
		default:
			Message.obtain(handler, 1, 31, 0).sendToTarget();
			break;
		}
	}

	private boolean isLeapYear(int curYear) {
		// A year of 0 falls back to today's year.
		if (curYear == 0) {
			curYear = mCurrentYear;
		}
		return (curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0;
	}

	private String[] stringFormat(int from, int to, String format) {
		// Both ends are inclusive: 1 to 12 gives 12 labels, "1月" to "12月".
		int number = to - from + 1;
		String[] array = new String[number];
		for (int i = 0; i < number; i++) {
			array[i] = String.format(format, (from + i));
		}
		return array;
	}

	/**
	 * Message codes: 0 rebuilds the month wheel with arg1 months (in the current year clamping
	 * the selected month to it), 1 rebuilds the day wheel with arg1 days, and 2 clamps the
	 * selected day to today.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The old adapter is removed, then a new one is built for arg1 items.
				month.setViewAdapter(null);
				if (mCurrentYear == currentSelectYear) {
					// A later month than the current one is pulled back to it, and its days
					// to today.
					if (currentSelectMonth > msg.arg1) {
						currentSelectMonth = msg.arg1;
						selectDay(currentSelectMonth);
					}
					setAdapter(month, currentSelectMonth - 1,
							stringFormat(1, msg.arg1, "%d月"));
				} else
					setAdapter(month, currentSelectMonth - 1,
							stringFormat(1, msg.arg1, "%d月"));
				break;
			case 1:
				day.setViewAdapter(null);
				// When the new length is at or below the selected day, the last day is selected
				// and stored; day 31 moving to a 30-day month becomes 30.
				if (msg.arg1 <= currentSelectDay) {
					setAdapter(day, msg.arg1 - 1,
							stringFormat(1, msg.arg1, "%d日"));
					currentSelectDay = msg.arg1;
				} else
					setAdapter(day, currentSelectDay - 1,
							stringFormat(1, msg.arg1, "%d日"));
				break;
			case 2:
				// Only lowers the day, never raises it.
				if (currentSelectDay > mCurrentDay)
					currentSelectDay = mCurrentDay;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows each array entry as the text of tvShow in item_wheelview.
	 */
	class MyAdapter extends AbstractWheelTextAdapter {

		String[] arrString = null;

		protected MyAdapter(Context context, String[] array) {
			super(context, R.layout.item_wheelview, NO_RESOURCE);
			arrString = array;
			setItemTextResource(R.id.tvShow);
		}

		@Override
		public int getItemsCount() {
			return arrString.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return arrString[index];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			dismiss();
			// Month and day are zero-padded by conversion, so 3 and 7 become 03 and 07.
			String birth = currentSelectYear + "-" + conversion(currentSelectMonth)
					+ "-" + conversion(currentSelectDay);
			// In submit mode the text view is updated only from the success callback.
			if(isSubmit){
				doSubmit(birth);
			}else{
				mTextView.setText(birth);
			}
			break;
		}
	}

	private String conversion(int time) {
		return time < 10 ? "0" + time : time + "";
	}
	
	private void doSubmit(final String birth){
		final PatientModel mPatientModel = PatientModel.getInstance();
		// Loads the stored patient for the logged-in patient code; the request passes the birthday
		// with two empty string arguments.
		final Patient mPatient = mPatientModel.getPatientBymId(Config.UserStatus.getPatientCode());
		Api.doModifyInfo(mContext, mPatient.getPatient_code(), "",
				"", birth, new HttpResponseResult(mContext, "正在完善信息") {
					// On success the birthday goes into the local record via insertOrReplace
					// before the text is shown.
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mPatient.setBirthday(birth);
						mPatientModel.insertOrReplace(mPatient);
						mTextView.setText(birth);
						dismiss();
					}
					
					// Errors only reach the base handler; the text view keeps its old value.
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});
	}
}
