/*
 * Shows a bottom dialog with four wheels (year, month, day and a period of the day) for picking a
 * date and period. The choice is written into a TextView as "yyyy-MM-dd period" only if it passes
 * the date checks. showDialog must be the entry point: it calls show, which runs onCreate and
 * finds the wheels, then seeds the selection from today or from an existing value. Scroll
 * listeners pass the chosen label to setLinkage, which updates the selected year, month and day
 * and posts messages to the handler. The handler rebuilds the month and day wheels, for example
 * trimming the days to the length of February. On confirm, TimeUtil checks the date against two
 * bounds computed at click time, and a ViewUtils hint dialog appears when it fails.
 */
package cn.sysarel.de.patient.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.TimeUtil;
import cn.sysarel.de.patient.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 时间选择,包含年月日及时段
 * 
 * 
 */
public class TimerSelectUtils extends AlertDialog implements View.OnClickListener{

	AbstractWheel year;
	AbstractWheel month;
	AbstractWheel day;
	AbstractWheel time;

	private TextView mTextView;
	private Context mContext;
	private String[] stringYear;
	private String[] stringMonth;
	private String[] stringDay;
	private String[] stringTime;
	private String currentDate;
	private String threeMonthDate;
	private int currentSelectYear;
	private int currentSelectMonth;
	private int currentSelectDay;
	private String timeSelect;
	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;
	private int mCurrentTime;
	PopupWindow popup;
	private boolean isCurrentYear=true;
	TextView textSure;
	TextView textCancel;

	/**
	 * currentDate is kept only until confirm, where it is replaced by TimeUtil.stringDatePlus()
	 * unless that call throws.
	 */
	public TimerSelectUtils(Context context,String currentDate) {

		super(context, R.style.DialogSlideAnim);
		mContext=context;
		this.currentDate=currentDate;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to run before any content is set, which is why it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		Window window = this.getWindow();

		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.dimAmount = 0.2f;

		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(wlp);

		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		window.setGravity(Gravity.BOTTOM);

		// These views stay null until onCreate runs on the first show(), which is why showDialog
		// calls show() before touching textSure.
		setContentView(R.layout.view_timeselect);
		textSure=(TextView) findViewById(R.id.tv_sure);
		textCancel=(TextView) findViewById(R.id.tv_cancel);
		year = (AbstractWheel) findViewById(R.id.year);
		month = (AbstractWheel) findViewById(R.id.month);
		day = (AbstractWheel) findViewById(R.id.day);
		time=(AbstractWheel)findViewById(R.id.time);
	}

	/**
	 * currentTime, when not empty, must hold a date whose part before the first space splits on
	 * '-' into three numbers, followed by a period token. 上午, 下午 and 全天 map to wheel index 0, 1
	 * and 2; any other token leaves mCurrentTime unchanged.
	 */
	public void showDialog(final TextView text,String currentTime) {

		show();
		this.mTextView = text;
		textSure.setOnClickListener(this);
		textCancel.setOnClickListener(this);
		
		
		
		Pattern p = Pattern.compile("\\-");
		
		// Today's date is formatted and split back into numbers to get mCurrentYear, mCurrentMonth
		// and mCurrentDay in the device's default time zone.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String strTime = simple.format(System.currentTimeMillis());
		String m[]=p.split(strTime, 3);
		
		
		mCurrentYear = Integer.parseInt(m[0]);
		mCurrentMonth = Integer.parseInt(m[1]);
		mCurrentDay = Integer.parseInt(m[2]);
		
		if(currentTime==null||currentTime.length()==0){
			
			currentSelectYear=mCurrentYear;
			currentSelectMonth=mCurrentMonth;
			currentSelectDay=mCurrentDay;
			mCurrentTime=0;
		
		}else {
			
			String oo[]=currentTime.split(" ");
			String mm[]=p.split(oo[0], 3);
			currentSelectYear=Integer.parseInt(mm[0]);
			currentSelectMonth=Integer.parseInt(mm[1]);
			currentSelectDay=Integer.parseInt(mm[2]);
			timeSelect=oo[1];
			
			if("上午".equals(timeSelect)){
				
				mCurrentTime=0;
				
			}else if("下午".equals(timeSelect)){
				
				mCurrentTime=1;
				
			}else if("全天".equals(timeSelect)){
				
				mCurrentTime=2;
			}
			
		}
		
		// Years 1900 to 2500 give 601 labels, so a year's wheel index is the year minus 1900; for
		// example, 2030 is index 130.
		stringYear = stringFormat(1900, 2500, "%d年");
		setAdapter(year,currentSelectYear-1900,stringYear);
		
		// The messages posted by setLinkage are handled after showDialog returns, so the month and
		// day wheels get their adapters then, not in this method.
		setLinkage(currentSelectYear+"年");
		
		stringMonth = stringFormat(1, 12, "%d月");
		// For example, month 3 becomes "3月"; setLinkage parses it back to 3 and posts a day-wheel
		// rebuild sized for that month.
		setLinkage(currentSelectMonth+"月");
		
		stringDay = stringFormat(1, 31, "%d日");
		// The period labels come from R.array.select_time; confirm falls back to the first entry
		// when no period was chosen.
		stringTime=mContext.getResources().getStringArray(R.array.select_time);
		
		setAdapter(time, mCurrentTime, stringTime);
		
		year.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				// The wheel index maps back to the full label array and setLinkage parses the
				// number out of the label. A shorter month list still starts at 1, so index i is
				// always month i+1.
				String str=stringYear[wheel.getCurrentItem()];
				setLinkage(str);

			
			}
		});

		month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				String str=stringMonth[wheel.getCurrentItem()];
				setLinkage(str);
				
				
				

			}
		});

		day.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				String str=stringDay[wheel.getCurrentItem()];
				setLinkage(str);
			}
		});
		
		time.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// timeSelect changes only here or from the parsed initial value.
				timeSelect=stringTime[wheel.getCurrentItem()];
				
			}
		});

	}

	/** 
	 * @Title: setAdapter 
	 * @Description: 设置年月日和时间的
	 */ 

	private void setAdapter(AbstractWheel wheel,int setCurrentItem,String strings[]){

		MyAdapter adapter = new MyAdapter(mContext, strings);

		wheel.setViewAdapter(adapter);

		wheel.setCurrentItem(setCurrentItem);

	}


	/** 
	 * @Title: setLinkage 
	 * @Description: 联动
	 */ 

	private void setLinkage(String str){

		// A label ending in 年 sets the year and rebuilds the month list with mCurrentMonth for the
		// current year or 12 otherwise. It then rebuilds the days, because February's length
		// depends on the year.
		if(str.endsWith("年")){	
		
			
			Pattern p = Pattern.compile("\\年");
			String m[]=p.split(str);
			currentSelectYear=Integer.parseInt(m[0]);
			
			if(mCurrentYear==currentSelectYear){
				
				
				Message.obtain(handler, 0, mCurrentMonth, 0).sendToTarget();
				
				isCurrentYear=true;
			}else{
				isCurrentYear=false;
				Message.obtain(handler, 0,12, 0).sendToTarget();
				
			
			}
			
			
			selectDay(currentSelectMonth);

		}else if(str.endsWith("月")){
			Pattern p = Pattern.compile("\\月");
			String m[]=p.split(str);
			currentSelectMonth=Integer.parseInt(m[0]);
			MyLog.d("TimeUtil", "====june"+currentSelectMonth);
			selectDay(currentSelectMonth);

		}else if(str.endsWith("日")){
			Pattern p = Pattern.compile("\\日");
			String m[]=p.split(str);
			currentSelectDay=Integer.parseInt(m[0]);
		}

	}

  /**
   * what 0 rebuilds the month wheel with currentSelectMonth selected. In the current year the list
   * is 1 to 12; otherwise it is 1 to arg1.
   */
  Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				
				month.setViewAdapter(null);
				int monthInt=0;
				if(mCurrentYear==currentSelectYear){
					monthInt=currentSelectMonth-1;
					setAdapter(month, monthInt, stringFormat(1, 12, "%d月"));

				}
				else{
					monthInt=currentSelectMonth-1;
					setAdapter(month, monthInt, stringFormat(1, msg.arg1, "%d月"));
				}
				
				
				break;
				
            // arg1 is the month's day count. If the selected day is at or past it, the day is
            // clamped to the last one: for example, 31 then April (30) gives index 29 and
            // currentSelectDay 30. Otherwise the day keeps its index.
            case 1: 
				
            	day.setViewAdapter(null);
				int dayInt=0;
				if(msg.arg1<=currentSelectDay){
					dayInt=msg.arg1-1;
				setAdapter(day, dayInt, stringFormat(1, msg.arg1, "%d日"));
				currentSelectDay=msg.arg1;
				}
				else{
					dayInt=currentSelectDay-1;
				setAdapter(day, dayInt, stringFormat(1, msg.arg1, "%d日"));
				}

				break;
				
            // Limits the selected day to today's day of the month.
            case 2:
				
            	if(currentSelectDay>mCurrentDay){
				currentSelectDay=mCurrentDay;
            	}
				
				break;
				
            default:
				break;
            }
		};
    };

	/** 
	 * @Title: selectDay 
	 * @Description: 当前选择某个月获得改月天数
	 */ 

	private void selectDay(int currentSelectMonth){

		selectDays(currentSelectMonth);
	}


	/**
	 * February gets 29 days in a leap year and 28 otherwise, months 4, 6, 9 and 11 get 30, and the
	 * rest get 31. The count is sent as arg1 of a what 1 message.
	 */
	private void selectDays(int currentSelectMonth){

		switch(currentSelectMonth)

		{
		case 2:

			if(isLeapYear(currentSelectYear)){

				Message.obtain(handler, 1, 29, 0).sendToTarget();

			}else Message.obtain(handler, 1, 28, 0).sendToTarget();

			break;

		case 4:
		case 6:
		case 9:
		case 11:

			Message.obtain(handler, 1, 30, 0).sendToTarget();

			break;

		default:

			Message.obtain(handler, 1, 31, 0).sendToTarget();

			break;

		}

	}

	/**
	 * Gregorian rule with 0 replaced by the current year: 1900 is not a leap year (divisible by
	 * 100 but not 400), while 2000 and 2024 are.
	 */
	private boolean isLeapYear(int curYear){

		if (curYear==0) curYear = mCurrentYear;

		return (curYear % 4 == 0 && curYear % 100 != 0) || (curYear % 400 == 0);

	}

	/** 
	 * @Title: stringFormat 
	 * @Description: 按格式生成从from到to的字符串数组
	 */ 

	private String[] stringFormat(int from, int to, String format) {

		// The range is inclusive, so (1, 12, "%d月") gives 12 labels, from "1月" to "12月".
		String[] string = new String[to - from + 1];

		for (int i = 0; i < string.length; i++) {

			string[i] = String.format(format, from + i);

		}

		return string;
	}



	/**
	 * Confirm dismisses first, uses the first period when none was chosen, and zero-pads the month
	 * and day. Both bounds are recomputed at click time; if parsing fails, the earlier values are
	 * kept.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_sure){
			
			dismiss();
			if(TextUtils.isEmpty(timeSelect)){timeSelect=stringTime[0];}
		String selectDate=	currentSelectYear+"-"+conversion(currentSelectMonth)+"-"+conversion(currentSelectDay);
	
			try {
				threeMonthDate=TimeUtil.stringDatePlusMonth();
				currentDate=TimeUtil.stringDatePlus();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			MyLog.d("TimeUtil", "======junecurrentDate"+currentDate);
			MyLog.d("TimeUtil", "======junethreeMonthDate"+threeMonthDate);
			if(TimeUtil.isTwoDaysAfter(currentDate, selectDate)&&TimeUtil.isThreeMonthAfter(threeMonthDate, selectDate)){
				mTextView.setText(selectDate+" "+timeSelect);	
			}else{
				
				// The picker is already dismissed, so after this hint the user must reopen it to
				// choose another date.
				ViewUtils.getCommonSingleDialog(mContext, "抱歉，由于医生就诊安排较满，仅能申请修改两天后或三个月内的就诊时间！", "提示", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				}
			
		}else if(v.getId()==R.id.tv_cancel){
			
			dismiss();
			
		}
		
	}
	/**
	 * Each adapter holds the array it was given, so every wheel can show a different list;
	 * setAdapter builds a new adapter on each call.
	 */
	class MyAdapter extends AbstractWheelTextAdapter {

		String[] arrString = null ;

		protected	MyAdapter(Context context,String[] data) {

			super(context, R.layout.item_wheelview, NO_RESOURCE);

			arrString = data;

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

	
	/**
	 * Pads to two digits: 7 becomes "07", 12 stays "12".
	 */
	private String conversion(int time) {
		
		return time< 10 ? ("0" + time) : time+"";
	}

}
