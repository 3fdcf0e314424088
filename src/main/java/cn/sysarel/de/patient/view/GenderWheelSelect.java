/*
 * Shows a bottom-anchored dialog with a wheel of strings; the value picked is written into a
 * caller's TextView, and the submit path treats it as a gender. onCreate puts the wheel on an
 * inner adapter that reads the shared array, selects the item passed in, and keeps selectItem in
 * step with the wheel after each scroll. On tv_complete the value either goes straight into the
 * TextView, or, when isSubmit is set, is first sent through Api.doModifyInfo. In that case a
 * successful reply stores it on the locally cached patient record and then updates the TextView.
 * tv_edit only dismisses.
 */
package cn.sysarel.de.patient.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.json.JSONObject;

/**
 * 性别选择
 * 
 */

public class GenderWheelSelect extends Dialog {

	private Activity mActivity;
	private String[] mPathonsisList;
	private AbstractWheel pathonsisWheel;
	private Context mContext;
	private String selectItem;
	private TextView mTextView;
	private boolean isSubmit;
	private MyAdapter adapter;

	/**
	 * strings becomes the wheel's item list and must hold at least one entry, because onCreate
	 * reads the entry at the wheel's current index; theme is passed to the Dialog constructor.
	 */
	public GenderWheelSelect(Activity mActivity, Context mContext,
			String selectItem, int theme, TextView mTextView,
			String[] strings, boolean isSubmit) {
		super(mContext, theme);
		this.mActivity = mActivity;
		this.mContext = mContext;
		this.selectItem = selectItem;
		this.mTextView = mTextView;
		this.mPathonsisList = strings;
		this.isSubmit = isSubmit;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_pathogensis_wheelview, null);
		pathonsisWheel = (AbstractWheel) view
				.findViewById(R.id.wheel_pathogensis);
		TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
		TextView tvComplete = (TextView) view.findViewById(R.id.tv_complete);

		adapter = new MyAdapter(mContext);

		pathonsisWheel.setViewAdapter(adapter);
		// Falls back to item 0 when selectItem is not in the list, and selectItem then follows
		// the item shown. selectItem must not be null because getIndexItem calls equals on it.
		pathonsisWheel.setCurrentItem(getIndexItem(selectItem));
		selectItem = mPathonsisList[pathonsisWheel.getCurrentItem()];
		setContentView(view);

		pathonsisWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// selectItem changes when a scroll finishes. Without a scroll it keeps the item
				// the wheel opened on.
				int index = pathonsisWheel.getCurrentItem();
				selectItem = mPathonsisList[index];
			}
		});

		tvComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSubmit) {
					// In submit mode mTextView is updated only when the server reports success;
					// the dialog closes then, and it stays open after an error.
					doSubmitGender(selectItem);
				} else {
					mTextView.setText(selectItem);
					dismiss();
				}

			}
		});

		tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The window is set up after setContentView: full width, pinned to the bottom, with a 0.2
		// dim behind it.
		Window window = this.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.2f;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * The adapter reads mPathonsisList on every call, so it shows exactly the array given to the
	 * constructor; each row is item_wheelview with its text in tvShow.
	 */
	class MyAdapter extends AbstractWheelTextAdapter {

		protected MyAdapter(Context context) {
			super(context, R.layout.item_wheelview, NO_RESOURCE);

			setItemTextResource(R.id.tvShow);
		}

		@Override
		public int getItemsCount() {
			return mPathonsisList.length;
		}

		@Override
		protected CharSequence getItemText(int i) {
			return mPathonsisList[i];
		}
	}

	/**
	 * A linear search with equals returns the first matching index, so duplicates resolve to the
	 * earliest; no match returns 0. Example: list {"男","女"} and value "女" give 1.
	 */
	private int getIndexItem(String value) {
		for (int i = 0; i < mPathonsisList.length; i++) {
			if (value.equals(mPathonsisList[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The patient record is looked up by the code from Config.UserStatus, and the gender goes out
	 * as the third text argument while the other two are empty strings.
	 */
	private void doSubmitGender(String gender){
		PatientModel mPatientModel = PatientModel.getInstance();
		final Patient mPatient = mPatientModel
				.getPatientBymId(Config.UserStatus.getPatientCode());

		Api.doModifyInfo(mContext, mPatient.getPatient_code(),"",gender,"",
				new HttpResponseResult(mContext, "正在完善信息") {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// "男" is stored as 1 and any other value as 2; the record is written back
						// with insertOrReplace before the TextView changes.
						mPatient.setGender(gender.equals("男") ? 1 : 2);
						mPatientModel.insertOrReplace(mPatient);
						mTextView.setText(gender);
						dismiss();
					}

					// An error only runs the base handling, so the dialog stays open and the
					// TextView keeps its old text.
					@Override
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});
	}

}
