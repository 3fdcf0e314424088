/*
 * Reads telephony and build properties of the running device into public fields of one lazily
 * created shared instance. The first getInstance call stores its Context, takes a BuildData
 * snapshot of the android.os.Build constants, then runs init to read the TelephonyManager values.
 * Later getInstance calls return that same instance and do not use their Context argument. isHTC
 * and getDeviceName read from the stored snapshot, and toString joins both groups of values into
 * one multi-line text. getIMEI queries the TelephonyManager directly and does not touch the shared
 * instance.
 */
package cn.sysarel.de.dentist.mypatientlibrary.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {
	/**
	 * The one shared instance; it stays null until the first getInstance call and is not replaced
	 * once set.
	 */
	private static DeviceUtils instance;

	public Context mContext;
	// TelephonyManager
	public String mDeviceId;
	public String mDeviceSoftwareVersion;
	public String mLine1Number;
	public String mNetworkCountryIso;
	public String mNetworkOperator;
	public String mNetworkOperatorName;
	public int mNetworkType;
	public int mPhoneType;
	public String mSubscriberId;

	//BuildData
	public BuildData mBuildData;

	/**
	 * Creates the instance only when none exists, so all fields keep the values read at first
	 * creation and the context given on later calls is ignored.
	 */
	public static DeviceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUtils(context);
		}
		return instance;
	}

	private DeviceUtils(Context context) {
		this.mContext = context;
		// BuildData is created in the constructor rather than in init, so calling init again
		// re-reads only the telephony fields and leaves the build snapshot as it was.
		mBuildData = new BuildData();
		init();
	}

	private static final String MANUFACTURER_HTC = "HTC";

	/**
	 * Compares the manufacturer captured when the shared instance was first built with "HTC",
	 * ignoring case and surrounding spaces, so " htc " also counts as a match.
	 */
	public static boolean isHTC(Context context) {
		DeviceUtils device = DeviceUtils.getInstance(context);
		return device.mBuildData.mManufacturer.trim().equalsIgnoreCase(
				MANUFACTURER_HTC);
	}

	// 获得设备参数
	public void init() {
		// Fills every telephony field from the system TelephonyManager; because init is public it
		// can be called again later to overwrite them with freshly read values.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mDeviceId = tm.getDeviceId();
		mDeviceSoftwareVersion = tm.getDeviceSoftwareVersion();
		mLine1Number = tm.getLine1Number();
		mNetworkCountryIso = tm.getNetworkCountryIso();
		mNetworkOperator = tm.getNetworkOperator();
		mNetworkOperatorName = tm.getNetworkOperatorName();
		mNetworkType = tm.getNetworkType();
		mPhoneType = tm.getPhoneType();
		mSubscriberId = tm.getSubscriberId();
	}

	@Override
	public String toString() {
		// BuildData's text is appended directly after the SubscribeId value, separated from it
		// only by the newline that starts BuildData's own text.
		return "\n[Device -- \n" + "DeviceId: " + this.mDeviceId + " \n"
				+ "DeviceSoftwareVersion: " + mDeviceSoftwareVersion + " \n"
				+ "Line1Number: " + mLine1Number + " \n"
				+ "NetworkCountryIso: " + mNetworkCountryIso + " \n"
				+ "NetworkOperator: " + mNetworkOperator + " \n"
				+ "NetworkOperatorName: " + mNetworkOperatorName + " \n"
				+ "NetworkType: " + mNetworkType + " \n" + "PhontType: "
				+ mPhoneType + " \n" + "SubscribeId: " + mSubscriberId
				+ mBuildData.toString() + "\n --]";
	}

	/**
	 * Joins the product name and the Android release with one space, e.g. product "foo" on release
	 * "9" gives "foo 9".
	 */
	public String getDeviceName() {
		return new StringBuilder().append(mBuildData.mProduct).append(" ")
				.append(android.os.Build.VERSION.RELEASE).toString();
	}

	/**
	 * Asks a TelephonyManager for the device ID on every call instead of returning the cached
	 * mDeviceId, so the result reflects the current value.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * Non-static inner class, so each BuildData belongs to an enclosing DeviceUtils; its
	 * package-private constructor keeps creation inside this package.
	 */
	public class BuildData {

		public String mBoard;

		public String mBrand;

		public String mDevice;

		public String mDisplay;

		public String mFingerprint;

		public String mHost;

		public String mID;

		public String mProduct;

		public String mTags;

		public long mTime;

		public String mType;

		public String mUser;

		public String mMode;
		public String mManufacturer;
		// 引导程序
		public String mBootLoader;
		// 指令集
		public String mCPU_ABI;
		public String mCPU_ABI2;

		public String mHardware;
		// 无线电固件版本
		public String mRadio;
		// 硬件序列号
		public String mSerial;
		// 安卓构建版本
		public int mSDK_VERSION;

		/**
		 * All values are copied at construction, making each BuildData a snapshot of
		 * android.os.Build taken when it was created.
		 */
		BuildData() {
			init();
		}

		public void init() {
			mMode = android.os.Build.MODEL;
			mBoard = android.os.Build.BOARD;
			mBootLoader = android.os.Build.BOOTLOADER;
			mBrand = android.os.Build.BRAND;
			mCPU_ABI = android.os.Build.CPU_ABI;
			mCPU_ABI2 = android.os.Build.CPU_ABI2;
			mDevice = android.os.Build.DEVICE;
			mDisplay = android.os.Build.DISPLAY;
			mFingerprint = android.os.Build.FINGERPRINT;
			mHardware = android.os.Build.HARDWARE;
			mHost = android.os.Build.HOST;
			mID = android.os.Build.ID;
			mManufacturer = android.os.Build.MANUFACTURER;
			mProduct = android.os.Build.PRODUCT;
			mRadio = android.os.Build.RADIO;
			mSerial = android.os.Build.SERIAL;
			mTags = android.os.Build.TAGS;
			mTime = android.os.Build.TIME;
			mType = android.os.Build.TYPE;
			mUser = android.os.Build.USER;
			// Stores the numeric API level; toString below reads the Build.VERSION fields directly
			// rather than these stored copies.
			mSDK_VERSION = Build.VERSION.SDK_INT;
		}

		@Override
		public String toString() {
			return "\n[BuildData -- \n" +
					"    Mode: " + mMode + "\n" + "    Board: " + mBoard + "\n"
					+ "    BootLoader: " + mBootLoader + "\n" + "    Brand: "
					+ mBrand + "\n" + "    CPU_ABI: " + mCPU_ABI + "\n"
					+ "    CPU_ABI2: " + mCPU_ABI2 + "\n" + "    Device: "
					+ mDevice + "\n" + "    Display: " + mDisplay + "\n"
					+ "    Fingerprint: " + mFingerprint + "\n"
					+ "    Hardware:" + mHardware + "\n" + "    Host: " + mHost
					+ "\n" + "    ID: " + mID + "\n" + "    Manufacturer: "
					+ mManufacturer + "\n" + "    Product: " + mProduct + "\n"
					+ "    Radio: " + mRadio + "\n" + "    Serial: " + mSerial
					+ "\n" + "    Tags: " + mTags + "\n" + "    Time: " + mTime
					+ "\n" + "    Type: " + mType + "\n" + "    user: " + mUser
					+ "\n" + "    Build.VERSION.SDK_INT: "
					+ Build.VERSION.SDK_INT + "\n"
					+ "    Build.VERSION.CODENAME: "
					+ android.os.Build.VERSION.CODENAME + "\n"
					+ "    Build.VERSION.SDK: " + android.os.Build.VERSION.SDK
					+ "\n" + "    Build.VERSION.INCREMENTAL: "
					+ android.os.Build.VERSION.INCREMENTAL + "\n"
					+ "    Build.VERSION.RELEASE: "
					+ android.os.Build.VERSION.RELEASE + "\n     --]";
		}
	}

}
