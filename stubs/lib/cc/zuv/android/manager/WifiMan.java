// Stand-in for the outside library cc.zuv (cc.zuv.android.manager.WifiMan), which no registry serves.
// Written from the app's callers (MainActivity, LoginActivity, LoginRegisterStep4Activity): only the
// members they call. The values go to the server as "netcard_mac" and "netcard_ip".
package cc.zuv.android.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMan {

	private WifiManager mWifiManager;

	public WifiMan(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private WifiInfo getConnectionInfo() {
		return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
	}

	/** The wifi MAC address as the system reports it, "" without wifi. */
	public String getMacAddress() {
		WifiInfo info = getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	/** The wifi IPv4 address in dotted form, e.g. "192.168.1.5" ("0.0.0.0" when not connected). */
	public String getIpAddress() {
		WifiInfo info = getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		// WifiInfo keeps the address with its first byte in the lowest bits.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}
}
