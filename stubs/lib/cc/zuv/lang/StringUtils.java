// Stand-in for the outside library cc.zuv (cc.zuv.lang.StringUtils), which no registry serves.
// Written from the app's callers (UXueApplication): only the member they call.
package cc.zuv.lang;

public class StringUtils {

	/** true for null or "" */
	public static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
