// Stand-in for the outside library cc.zuv (cc.zuv.android.manager.DevMan), which no registry serves.
// Written from the app's callers (MainActivity, LoginActivity, LoginRegisterStep4Activity): only the
// members they call. The values go to the server as "vendor_info", "device_code" and "device_info".
package cc.zuv.android.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DevMan {

	private Context mContext;

	public DevMan(Context context) {
		mContext = context;
	}

	/** Maker and model of the device, e.g. "Google Pixel 7". */
	public String getVendorInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The device's Settings.Secure.ANDROID_ID. */
	public String getAndroidID() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The OS version, e.g. "Android 15 (API 35)". */
	public String getVersionInfo() {
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}
}
