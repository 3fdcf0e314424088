/*
 * Builds and at once shows fixed-width dialogs that can't be cancelled, each with a message, a
 * confirm label passed in by the caller, and optionally a title and a cancel area. Each builder
 * inflates its own layout, sets the window width from the exit_dialog_width dimension with
 * wrap-content height, fills the texts and wires the click areas. The confirm area dismisses the
 * dialog, then forwards BUTTON_POSITIVE to the caller's listener; the cancel area only dismisses.
 * The overloads with an extra dismiss listener or an "s" suffix delegate to these builders, so
 * every returned dialog is already on screen.
 */
package cn.sysarel.de.patient.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sysarel.de.patient.R;

/**
 * 显示一个公用的dialog样式的消息
 * 
 * 
 */
public class ViewUtils {

	/**
	 * 生成一个普通样式的Dialog
	 * @param context context
	 * @param message dialog内容
	 * @param msg  确定按钮文字
	 * @param flag 是否显示取消按钮
	 * @param posClickListener 监听
	 * @return mDialog
	 */
	public static Dialog getCommonDialog(final Context context,
			String message, String msg, boolean flag,
			final DialogInterface.OnClickListener posClickListener) {
		final Dialog mDialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.view_dialog_normal, null);
		mDialog.setContentView(view);
		// The window attributes are read after setContentView, changed and written back with
		// setAttributes; the width is the dimension resource converted to whole pixels.
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.width = context.getResources().getDimensionPixelOffset(
				R.dimen.exit_dialog_width);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(p);
		// With setCancelable(false) the back key and outside touches leave the dialog open, so
		// only the click areas wired below close it.
		mDialog.setCancelable(false);
		TextView textDialogline = (TextView) view
				.findViewById(R.id.textDialogline);
		TextView msgTv = (TextView) view.findViewById(R.id.tvMentionInfo);
		TextView btnSure = (TextView) view.findViewById(R.id.btnSure);
		TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
		View linCancel = view.findViewById(R.id.linCancel);
		View linSure = view.findViewById(R.id.linSure);
		// When flag is false both the cancel area and the divider view textDialogline are hidden,
		// leaving only the confirm area; when true both are made visible.
		if (!flag) {
			linCancel.setVisibility(View.GONE);
			textDialogline.setVisibility(View.GONE);
		} else {
			linCancel.setVisibility(View.VISIBLE);
			textDialogline.setVisibility(View.VISIBLE);
		}
		msgTv.setText(message);
		btnSure.setText(msg);
		// The listener is on the linSure container rather than the btnSure text. dismiss runs
		// before the callback, so the caller gets a dialog that is already closing, and
		// posClickListener must not be null because it is called without a check.
		linSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				posClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		linCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// The dialog is shown here, so callers receive a visible dialog and only keep the
		// reference to dismiss it or add listeners.
		mDialog.show();
		return mDialog;
	}

	/**
	 * The dismiss listener is set after the dialog is shown; it fires for both the confirm and the
	 * cancel area, since both call dismiss.
	 */
	public static Dialog getCommonDialog(final Context context,
			String message, String msg, boolean flag,
			final DialogInterface.OnClickListener posClickListener,DialogInterface.OnDismissListener dismisListener) {
		Dialog mDialog=ViewUtils.getCommonDialog(context, message, msg, flag, posClickListener);
		mDialog.setOnDismissListener(dismisListener);
		return mDialog;
	}

	/**
	 * Single-button variant: it uses view_dialog_normal_single, also sets a title in
	 * tvMentionTile, and has no cancel area.
	 */
	public static Dialog getCommonSingleDialog(final Context context,
			String message,String title, String msg,
			final DialogInterface.OnClickListener posClickListener) {
		final Dialog mDialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.view_dialog_normal_single, null);
		mDialog.setContentView(view);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.width = context.getResources().getDimensionPixelOffset(
				R.dimen.exit_dialog_width);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(p);
		mDialog.setCancelable(false);
		TextView msgTv = (TextView) view.findViewById(R.id.tvMentionInfo);
		TextView msgTitle = (TextView) view.findViewById(R.id.tvMentionTile);
		TextView btnSure = (TextView) view.findViewById(R.id.btnSure);
		View linSure = view.findViewById(R.id.linSure);
		msgTv.setText(message);
		btnSure.setText(msg);
		msgTitle.setText(title);
		linSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				posClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Passes every argument straight to getCommonSingleDialog and adds nothing.
	 */
	public static Dialog getCommonSingleDialogs(final Context context,
			String message,String title, String msg,
			final DialogInterface.OnClickListener posClickListener) {
		Dialog mDialog = ViewUtils.getCommonSingleDialog(context, message,
				title, msg, posClickListener);
		return mDialog;
	}
	
	
	/**
	 * Two-button variant with a title. Unlike getCommonDialog, it has no flag, so the cancel area
	 * and the divider keep the visibility set in view_dialog_double.
	 */
	public static Dialog getCommonDoubleDialog(final Context context,
			String message,String title, String msg,
			final DialogInterface.OnClickListener posClickListener) {
		final Dialog mDialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.view_dialog_double, null);
		mDialog.setContentView(view);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.width = context.getResources().getDimensionPixelOffset(
				R.dimen.exit_dialog_width);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(p);
		mDialog.setCancelable(false);
		TextView textDialogline = (TextView) view
				.findViewById(R.id.textDialogline);
		TextView msgTv = (TextView) view.findViewById(R.id.tvMentionInfo);
		TextView btnSure = (TextView) view.findViewById(R.id.btnSure);
		TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
		View linCancel = view.findViewById(R.id.linCancel);
		View linSure = view.findViewById(R.id.linSure);
		TextView msgTitle = (TextView) view.findViewById(R.id.tvMentionTile);
	
		msgTv.setText(message);
		btnSure.setText(msg);
		msgTitle.setText(title);
		linSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				posClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		// Cancel only dismisses; posClickListener is not called for it.
		linCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Delegates to getCommonDoubleDialog with the same arguments.
	 */
	public static Dialog getCommonDoubleDialogs(final Context context,
			String message,String title, String msg,
			final DialogInterface.OnClickListener posClickListener) {
		Dialog mDialog=ViewUtils.getCommonDoubleDialog(context, message, title, msg, posClickListener);
		
		return mDialog;
	}
	
}
