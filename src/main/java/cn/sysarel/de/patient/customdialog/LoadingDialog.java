/*
 * Modal loading indicator in the MyDialog style, whose setTitle writes into the layout's tv label
 * instead of a window title.
 */
package cn.sysarel.de.patient.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.sysarel.de.patient.R;

/**
 * 加载中的对话框，setTitle 的文字显示在 tv 中
 */
public class LoadingDialog extends Dialog {
	private TextView mTitleTv;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.activity_custom_loding_dialog_layout);
		mTitleTv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
	}
}
