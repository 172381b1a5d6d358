/*
 * Formats phone numbers with separators and strips them again, checks phone, password, code and
 * email formats, and switches the state of buttons, clear icons and the soft keyboard on the login
 * and register screens. Each check takes an optional context and shows a toast only when it is not
 * null.
 */
package com.selverel.uxue.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 手机号、密码、验证码的输入格式与判定，以及登录注册界面的键盘和按钮状态
 */
public class Telephone {

	/**
	 * 去掉分隔符（空格和 "-"）
	 */
	public static String DivToString(String str) {
		// For example, "138-0013 8000" becomes "13800138000".
		return str.replace(" ", "").replace("-", "");
	}

	/**
	 * 手机号按 3-4-4 分段显示，如 "138 0013 8000"；bLine 为 true 时用 "-" 分隔，如 "138-0013-8000"
	 */
	public static String StringToDiv(String phone, boolean bLine) {
		String strDiv = bLine ? "-" : " ";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			// A separator goes before the characters at index 3 and 7. Shorter input gets only the
			// separators it reaches, so "1380" becomes "138 0", and characters past 11 are
			// appended with no further separators.
			if (i == 3 || i == 7) {
				sb.append(strDiv);
			}
			sb.append(phone.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 输入时给手机号加上分隔符（同 StringToDiv）
	 */
	public static void setTelephoneDivEditable(Editable s, boolean bLine) {
		String strDiv = StringToDiv(DivToString(s.toString()), bLine);
		// Replacing the Editable fires the TextWatcher again, and the second pass finds equal text
		// and stops, so this check is what keeps the two from looping.
		if (!strDiv.equals(s.toString())) {
			s.replace(0, s.length(), strDiv);
		}
	}

	/**
	 * 输入框中的手机号，去掉首尾空白和分隔符
	 */
	public static String getTelephone(EditText view) {
		String atelephone = view.getText().toString().trim();

		return DivToString(atelephone);
	}

	/**
	 * 手机号：1 开头的 11 位数字。不符合且 context 不为 null 时提示。
	 */
	public static boolean isTelephonePattern(String telephone, Context context) {
		// matches needs the whole string to fit, so 10 digits, 12 digits or a first digit other
		// than 1 all fail.
		if (telephone.matches("^1\\d{10}$")) {
			return true;
		}
		if (context != null) {
			ToastUtil.makeText(context, "请输入正确的手机号码");
		}
		return false;
	}

	public static boolean isEmailPattern(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 密码：6-16 位字母或数字。不符合且 context 不为 null 时提示。
	 */
	public static boolean isPasswordPattern(String password, Context context) {
		// Only ASCII letters and digits are allowed, so any symbol, space or Chinese character
		// fails.
		if (password.matches("^[a-zA-Z0-9]{6,16}$")) {
			return true;
		}
		if (context != null) {
			ToastUtil.makeText(context, "密码为6-16位字母或数字");
		}
		return false;
	}

	/**
	 * 两次输入的密码相同
	 */
	public static boolean JudgeEqual(String password, String apassword, Context context) {
		if (password.equals(apassword)) {
			return true;
		}
		if (context != null) {
			ToastUtil.makeText(context, "两次输入的密码不一致，请重新输入");
		}
		return false;
	}

	/**
	 * 验证码：6 位数字
	 */
	public static boolean IsDoneWellIdentify(String code, Context context) {
		// Exactly six digits, so "12345" and "1234567" both fail.
		if (code.matches("^\\d{6}$")) {
			return true;
		}
		if (context != null) {
			ToastUtil.makeText(context, "请输入6位验证码");
		}
		return false;
	}

	/**
	 * 下一步按钮：输入未完成（bIncomplete 为 true）时用背景 resIncomplete 并不可点，完成时用
	 * resComplete 并可点
	 */
	public static void setBackground(TextView view, boolean bIncomplete, int resIncomplete, int resComplete) {
		if (bIncomplete) {
			view.setBackgroundResource(resIncomplete);
			// Disabling the button as well as changing its background means a tap on an unfinished
			// form does nothing.
			view.setEnabled(false);
		} else {
			view.setBackgroundResource(resComplete);
			view.setEnabled(true);
		}
	}

	/**
	 * 有输入时显示清除图标
	 */
	public static void setVisibilityOfImageView(Editable s, ImageView view) {
		if (s.length() > 0) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the input field does not shift
			// as text comes and goes.
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 输入框取得焦点并弹出键盘（稍后弹出，等界面显示）
	 */
	public static void setShow_keyboard(final EditText view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// The 300 ms delay gives the window time to show, since a request made before then may be
		// ignored.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utility.showSoftInput(view.getContext(), view);
			}
		}, 300);
	}

	/**
	 * 收起键盘
	 */
	public static void exit_keyboard(EditText view) {
		Utility.hideSoftInput(view.getContext(), view);
	}
}
