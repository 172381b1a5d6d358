// Stand-in for the outside library cc.zuv (cc.zuv.android.manager.WinMan), which no registry serves.
// Written from the app's callers (MainActivity, LoginActivity, LoginRegisterStep4Activity): only the
// member they call. The value goes to the server as "screen".
package cc.zuv.android.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WinMan {

	private Context mContext;

	public WinMan(Context context) {
		mContext = context;
	}

	/** The screen size in pixels, width x height, e.g. "1080x2400". */
	public String getScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
