/*
 * Reports whether external storage is mounted read-write; read-only media return false.
 */
package cn.sysarel.de.patient.util;

import android.os.Environment;

public class SDCardTool {

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
