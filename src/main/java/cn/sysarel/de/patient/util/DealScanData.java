/*
 * Handles a scanned or typed doctor code by looking it up in the local doctor store and branching
 * on the stored status. checkResult calls checkCode, which sets the shared static mDoctor, and
 * then reads that field when the status is 1. Status 1 opens TreatMentByDoctorActivity. Status 0
 * shows an "already applied" dialog. Status 2 does nothing. Any other value, including 3 for a
 * code that is not stored locally, goes to getDoctorInfo. getDoctorInfo fetches the doctor from
 * the server and opens DoctorAssociateActivity with the parsed Doctor.
 */
package cn.sysarel.de.patient.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.patient.activity.DoctorAssociateActivity;
import cn.sysarel.de.patient.activity.TreatMentByDoctorActivity;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;

import com.google.gson.Gson;

import org.json.JSONObject;

/** 
* @Description: 扫描二维码后对扫描到的编码进行处理
*/
public class DealScanData {
	/**
	 * Assigned at the start of every checkResult call; checkCode dereferences it, so checkCode
	 * must only run after checkResult has set it.
	 */
	private static DoctorModel mDoctorModel;
	/**
	 * Written by checkCode as a side effect and read by case 1 of checkResult, so the lookup and
	 * the read must stay in the same call.
	 */
	private static Doctor mDoctor;

	/*
	 * 根据本地医生状态处理扫描结果，本地没有该医生时向服务器请求医生信息
	 */
	public static void checkResult(String res, final Context mcontext, final Activity mActy,int flag) {
		   mDoctorModel = DoctorModel.getInstance();
		if (!TextUtils.isEmpty(res)) {
			// checkCode returns the stored status, or 3 when no record exists; the default branch
			// therefore covers 3 and any unlisted status, so a status of 5 would also trigger a
			// server request.
			switch (checkCode(res) ) {
			default:

				getDoctorInfo(res, mcontext, mActy,flag);
				break;
			case 2:
				break;
			case 1:
				Bundle bundle = new Bundle();
				bundle.putSerializable("doc", mDoctor);

				Intent intent = new Intent();
				intent.setClass(mcontext, TreatMentByDoctorActivity.class);
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
				// The next screen is started before this activity is finished, so the scan screen
				// drops out of the back stack.
				mActy.finish();
				break;
			case 0:

				ViewUtils.getCommonSingleDialog(mcontext,
						"您已提交过申请，请耐心等待",
						"提示", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				break;
			}
		} else {
			ViewUtils.getCommonSingleDialog(mcontext,
					"请输入专家码", "提示",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

	}

	/*
	 * 在服务器请求对应编码的信息
	 */
	private static void getDoctorInfo(String scancode,
			final Context mcontext, final Activity mActy,int flag) {
		Api.getDoctorInfo(mcontext, scancode, flag,
				new HttpResponseResult(mcontext,
						"正在获取医生信息") {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						// Gson maps the response JSON onto Doctor by field name; the resulting
						// object is passed on under the key "result".
						Gson gson = new Gson();
						Doctor mDoc = gson.fromJson(response.toString(),
								Doctor.class);
						MyLog.d("DoctorAdd", "========" + mDoc.getGender());
						Bundle bundle = new Bundle();
						bundle.putSerializable("result", mDoc);

						Intent intent = new Intent();
						intent.setClass(mcontext,
								DoctorAssociateActivity.class);
						intent.putExtras(bundle);
						mcontext.startActivity(intent);
						mActy.finish();
					}

					@Override
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});
	}

	/*
	 * 查询本地数据库中医生的状态，没有该医生时返回3
	 */
	private static int checkCode(String d_code) {
		mDoctor = mDoctorModel.getDoctorBymId(d_code);
		// A missing record maps to 3, which is outside the handled cases 0 to 2 and so falls to
		// the server lookup.
		return mDoctor != null ? mDoctor.getStatus() : 3;
	}
}
