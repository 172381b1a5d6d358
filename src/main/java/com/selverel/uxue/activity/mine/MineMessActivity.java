/*
 * Shows and edits the signed-in user's profile: name, phone, gender, birthday and head picture,
 * all read from the LogionUserNode held by UXueApplication. Name and ID edits open
 * MessageChangeActivity. Gender and birthday are chosen in bottom popups whose confirm buttons
 * send real_name, gender and birthday together through updatemessage. On success, updatemessage
 * writes them back into the user node and saves it with UserAction. The head picture comes from
 * the camera (followed by the system crop) or from the multi-image selector; it is shown at once,
 * uploaded by uploadFile, and the returned file id is then bound to the user by RequetHttp, with
 * request codes 11, 33 and 2 linking each startActivityForResult call to its branch in
 * onActivityResult.
 */
package com.selverel.uxue.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.TimeDate.datepicker.wheelview.OnWheelScrollListener;
import com.selverel.uxue.TimeDate.datepicker.wheelview.WheelView;
import com.selverel.uxue.TimeDate.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CustomDialog;
import com.selverel.uxue.util.DateUtil;
import com.selverel.uxue.util.PickerViewGender;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.Utility;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 *
 */
public class MineMessActivity extends BaseActivity {
	private UXueApplication m_application;
	/**
	 * Cached user node, reloaded from the application in onResume when MINE_NICKNAME is set, and
	 * null-checked before each use.
	 */
	LogionUserNode userNode;

	private TextView tv_title;
	/**
	 * Directory where setPicToView writes cropped head pictures, each named by the current time in
	 * milliseconds plus .jpg.
	 */
	private static String path = "/sdcard/myHead/";
	CircleImageView iv_headpic;// 头像
	TextView tv_name;// 真实姓名
	TextView tv_phone;// 手机号码
	TextView tv_gener;// 性别
	TextView tv_id;// 身份证号码
	TextView tv_birth;// 生日
	/**
	 * Static flag read in onResume: any non-empty value makes the page reload the name from the
	 * user node, after which it is reset to empty so the reload happens once per setting.
	 */
	public static String MINE_NICKNAME = "";// 设置真实姓名
	String mstrNickName = ""; // 真实姓名
	/**
	 * Gender choices for the picker, filled by initView as 男 then 女, so index 0 lines up with
	 * usegender code 0 and index 1 with code 1.
	 */
	List<String> dataGenderlist = new ArrayList<String>();
	PopupWindow popupWindowgenfder;
	/**
	 * Gender currently chosen in the gender popup; starts as 女 and is overwritten by pre-selection
	 * or by scrolling the picker.
	 */
	String genderName = "女";
	String str;
	private LayoutInflater inflater = null;
	View view = null;
	private TextView textView1;
	private TextView textView3;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	View view1;
	PopupWindow popupWindow1;
	String filenameTime = "";
	String filenameTPath = "";
	CustomDialog dialog;
	TextView tv_exit_dialogcontent;
	/**
	 * Gender code sent to the server and later copied into usegender on success: 0 for 男, 1 for 女,
	 * 3 when the birthday dialog finds no gender shown.
	 */
	int genderint = 0;
	String birthday = "";
	private PopupWindow popupWindow;
	/**
	 * Paths of the picked or cropped head picture; replaced with a fresh list on each head-picture
	 * click so that element 0 is the image that gets uploaded.
	 */
	private ArrayList<String> imageList;// 传到activity的对象
	private String PIC_PATH;
	private Bitmap head;
	Map<String, String> localfilename = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(R.layout.activity_minemess, "个人信息", false, true); 	//添加顶部Header
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		SetHeadLeft(R.drawable.jiantou_left0);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageList = new ArrayList<String>();
		m_application = (UXueApplication) this.getApplication();
		// Must run before initView, which fills the rows from this node.
		userNode = m_application.getInstance().getUserNode();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MINE_NICKNAME acts as a one-shot signal: only when it is non-empty is the name row
		// refreshed from the node, and mustrName kept in step with it.
		if (!"".equals(MINE_NICKNAME)) {
			userNode = m_application.getInstance().getUserNode();
			if (userNode != null) {
				tv_name.setText(userNode.realName);// 真实姓名
				mustrName = userNode.realName;
			}
			MINE_NICKNAME = "";
		}
	}

	/** 初始化页面布局 */
	private void initView() {
		for (int i = 0; i < 2; i++) {
			switch (i) {
				case 0:
					dataGenderlist.add("男");
					break;
				case 1:
					dataGenderlist.add("女");
					break;
			}
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		findViewById(R.id.rl_headpic).setOnClickListener(clickListener);
		findViewById(R.id.ll_name).setOnClickListener(clickListener);
		findViewById(R.id.ll_phone).setOnClickListener(clickListener);
		findViewById(R.id.ll_gener).setOnClickListener(clickListener);
		findViewById(R.id.ll_id).setOnClickListener(clickListener);
		findViewById(R.id.ll_birth).setOnClickListener(clickListener);

		iv_headpic = (CircleImageView) findViewById(R.id.iv_headpic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_gener = (TextView) findViewById(R.id.tv_gener);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_birth = (TextView) findViewById(R.id.tv_birth);

		// With no user node the rows keep whatever text the layout gives them.
		if (userNode != null) {
			tv_name.setText(userNode.realName);// 真实姓名
			tv_phone.setText(userNode.userName);// 手机号码

			if (Utility.isShowString(userNode.headfile)) {
				AsyncImageLoader.getInstance().displayHeadpicImage(Constants.getFileURL(userNode.headfile), iv_headpic);
			}

			// birthday holds milliseconds since the epoch as text, which is the form updatemessage
			// stores; an empty string leaves the row unchanged.
			if (!userNode.birthday.equals("")) {// 生日
				Long birth = Long.parseLong(userNode.birthday);
				tv_birth.setText(DateUtil.formatDateDN(birth) + "");
			}

			// Codes other than 0 and 1 leave the gender text as laid out, so the gender dialog
			// then finds nothing to pre-select.
			if (userNode.usegender.equals("0")) {//性别
				tv_gener.setText("男");
			} else if (userNode.usegender.equals("1")) {
				tv_gener.setText("女");
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Click throttle: isClick is set and a message with what 1000 is posted to
			// unlockHandler one second later; while isClick stays true every further click is
			// ignored.
			if (!isClick) {
				isClick = true;
				unlockHandler.sendEmptyMessageDelayed(1000, 1000);
				switch (v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.rl_headpic:// 修改头像
					// A fresh list so the next cropped or picked image becomes element 0.
					imageList = new ArrayList<String>();
					initPopuptWindow();
					break;
				case R.id.ll_name:// 修改真实姓名
					mstrNickName = tv_name.getText().toString().trim();
					Intent intent = new Intent(MineMessActivity.this,MessageChangeActivity.class);
					intent.putExtra("name", "真实姓名");
					intent.putExtra("changeinfo", mstrNickName);
					startActivity(intent);
					break;
				case R.id.ll_gener:// 选择性别
					switchPopuptWindow();
					break;
				case R.id.ll_id:// 修改身份证号
					String mstrid = tv_id.getText().toString().trim();
					Intent id = new Intent(MineMessActivity.this,MessageChangeActivity.class);
					id.putExtra("name", "身份证");
					id.putExtra("changeinfo", mstrid);
					startActivity(id);
					break;
				case R.id.ll_birth:
					timePopuptWindow("");// 选择生日
					break;

				default:
					break;
				}
			}
		}
	};

	/** 展示选择性别的对话框 */
	public void switchPopuptWindow() {
		// The gender and birthday popups share the dialog_time2 frame and add their own content
		// into its ll container; the window fills the screen and is shown anchored to the bottom.
		View view = this.getLayoutInflater().inflate(R.layout.dialog_time2,
				null, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
		layout.addView(getGenderList());
		popupWindowgenfder = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindowgenfder.setAnimationStyle(R.style.AnimationPreview);
		// A touch reaching the frame closes the popup and drops the reference; returning false
		// leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindowgenfder != null
						&& popupWindowgenfder.isShowing()) {
					popupWindowgenfder.dismiss();
					popupWindowgenfder = null;
				}
				return false;
			}
		});
		popupWindowgenfder.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/** 选择性别的对话框内容 */
	private View getGenderList() {
		view1 = inflater.inflate(R.layout.genderchange, null);
		TextView tv_cancel = (TextView) view1.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view1.findViewById(R.id.tv_sure);
		PickerViewGender wv_babynamne = (PickerViewGender) view1
				.findViewById(R.id.wv_babynamne);
		wv_babynamne.setData(dataGenderlist);
		// Pre-selects the entry equal to the shown gender text and copies it into genderName, so
		// confirming without scrolling resends the current gender.
		for (int i = 0; i < dataGenderlist.size(); i++) {
			if (tv_gener.getText().toString().trim()
					.equals(dataGenderlist.get(i))) {
				wv_babynamne.setSelected(i);
				genderName = dataGenderlist.get(i);
			}
		}
		wv_babynamne.setOnSelectListener(new PickerViewGender.onSelectListener() {
			@Override
			public void onSelect(int postion) {
				// genderName changes here and when the shown gender is pre-selected above. With no
				// gender shown, confirming without scrolling keeps its last value, which starts as 女.
				genderName = dataGenderlist.get(postion);
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowgenfder.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the list built in initView genderName is never empty, so confirming sends
				// an update each time; anything but 男 becomes code 1.
				if (!"".equals(genderName)) {
					if ("男".equals(genderName)) {
						genderint = 0;
					} else {
						genderint = 1;
					}

					tv_gener.setText(genderName);
					String name = tv_name.getText().toString().trim();

					// A birthday text of 0 is sent as an empty birthday; any other text goes
					// through DateUtil.getTime1, so the name, the new gender and the current
					// birthday are sent together.
					if (tv_birth.getText().toString().trim().equals("0")) {
						birthday = "";
					} else {
						birthday = DateUtil.getTime1(tv_birth.getText()
								.toString().trim());
					}
					updatemessage(name, genderint, birthday);
				}
				popupWindowgenfder.dismiss();

			}
		});
		return view1;
	}

	/** 展示时间选择的对话框 */
	protected void timePopuptWindow(String birthDay) {
		View view = this.getLayoutInflater().inflate(R.layout.dialog_time2,
				null, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
		layout.addView(getDataPick(birthDay));
		popupWindow1 = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimationPreview);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow1 != null && popupWindow1.isShowing()) {
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
				return false;
			}
		});
		popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/** 选择生日的对话框内容 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	private View getDataPick(String birthDay) {
		// These stay 0 unless one of the branches below fills them.
		int curYear = 0;
		int curMonth = 0;
		int curDate = 0;
		// An empty or 未填写 value starts the wheels at today's date; the click handler passes an
		// empty string.
		if ("".equals(birthDay)||"未填写".equals(birthDay)) {
			// 获取当前时间
			Calendar calendar = Calendar.getInstance();
			curYear = calendar.get(Calendar.YEAR);
			curMonth = calendar.get(Calendar.MONTH) + 1;
			curDate = calendar.get(Calendar.DATE);
		} else {
			// Otherwise the text must be yyyy-MM-dd; Calendar months are zero-based, hence the +1.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sf.parse(birthDay);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				curYear = calendar.get(Calendar.YEAR);
				curMonth = calendar.get(Calendar.MONTH) + 1;
				curDate = calendar.get(Calendar.DATE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// 年月日
		view = inflater.inflate(R.layout.wheel_date_picker1, null);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		year = (WheelView) view.findViewById(R.id.year);
		// DateUtil.getDate is read at fixed offsets, so it must begin with a yyyy-MM-dd date:
		// characters 0-3 give the year, 5-6 the month, 8-9 the day.
		String nowDate = DateUtil.getDate();
		int yearNow = Integer.parseInt(nowDate.substring(0, 4));
		int monthNow = Integer.parseInt(nowDate.substring(5, 7));
		int dayNow = Integer.parseInt(nowDate.substring(8, 10));
		// Year item i stands for 1995 + i, up to the current year; every index conversion in this
		// class depends on this base of 1995.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				1995, yearNow);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		// Months start limited to 1 through the current month; the scroll listener later widens or
		// narrows this range.
		initMon(curMonth, monthNow);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// When the start date falls in the current year and month, days run only up to today.
		if (yearNow == curYear) {
			if (monthNow == curMonth) {
				initDay(dayNow);
			} else {
				initDay(yearNow, dayNow);
			}
		} else {
			initDay(yearNow, dayNow);
		}
		day.setCyclic(false);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		// set current time
		year.setCurrentItem(curYear - 1995);
		// These are set after the adapters, so they override the day index 14 that initDay picks.
		// Example: 2024-05-17 gives year item 29, month item 4 and day item 16.
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});

		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				// Builds yyyy-MM-dd from the wheel indexes, zero-padding month and day: year item
				// 25, month item 2 and day item 8 give 2020-03-09.
				String birthday = (year.getCurrentItem() + 1995)
						+ "-"
						+ (((month.getCurrentItem() + 1) < 10) ? "0"
								+ (month.getCurrentItem() + 1)
								: (month.getCurrentItem() + 1))
						+ "-"
						+ (((day.getCurrentItem() + 1) < 10) ? "0"
								+ (day.getCurrentItem() + 1) : (day
								.getCurrentItem() + 1));

				birthdayDate = birthday;
				tv_birth.setText(birthdayDate);
				String name = tv_name.getText().toString().trim();
				// The gender is read back from the row text so the update keeps the gender already
				// shown.
				String gendername = tv_gener.getText().toString().trim();
				if ("男".equals(gendername)) {
					genderint = 0;
				} else if ("女".equals(gendername)) {
					genderint = 1;
				} else {
					// No gender chosen yet: the unknown code that usegender keeps.
					genderint = 3;
				}
				updatemessage(name, genderint, birthdayDate);
			}
		});
		return view;
	}

	/**
	 * 初始化日滚轮，最大天数为 daydate
	 */
	private void initDay(int daydate) {
		// Day wheel running 1..daydate, used when the current month is shown so no future day can
		// be picked; the selection moves to item 14, the 15th.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, daydate, "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCurrentItem(14);
	}

	/**
	 * Month wheel running 1..maxmMon with mon selected; the scroll listener passes the current
	 * month for both, which pins the wheel on it.
	 */
	private void initMon(int mon, int maxmMon) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, maxmMon, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCurrentItem(mon - 1);
	}

	/**
	 * Month wheel running 1..mon while keeping currmon selected, used for an earlier month of the
	 * current year.
	 */
	private void initMon2(int mon, int currmon) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, mon, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCurrentItem(currmon - 1);
	}

	/**
	 * Full 1..12 month wheel for years other than the current one; the selected index is left as
	 * it was.
	 */
	private void initMon() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Day wheel sized by getDay for the given year and month, with the 15th selected.
	 */
	private void initDay(int yearNum, int monthNum) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(yearNum, monthNum), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCurrentItem(14);
	}

	/**
	 * Every year divisible by 4 is taken as a leap year. Examples: getDay(2024, 2) is 29,
	 * getDay(2023, 2) is 28 and getDay(2023, 4) is 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Wheel scrolled listener
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Runs when the year or month wheel stops, since the listener is attached to both, and
			// rebuilds the month and day ranges so that no date after today can be chosen.
			int n_year = year.getCurrentItem() + 1995;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			int i = day.getCurrentItem() + 1;// 日

			String nowDate = DateUtil.getDate();
			if (!"".equals(nowDate)) {
				// These locals shadow the wheel fields year, month and day, which is why the wheel
				// positions were read into n_year, n_month and i beforehand.
				int year = Integer.parseInt(nowDate.substring(0, 4));
				int month = Integer.parseInt(nowDate.substring(5, 7));
				int day = Integer.parseInt(nowDate.substring(8, 10));

				// In the current year, a selected month equal to or later than the current month
				// is pinned to the current month, with days up to today.
				if (year == n_year) {
					if (month == n_month) {
						initMon(month, month);
						initDay(day);
					} else if (n_month > month) {
						initMon(month, month);
						initDay(day);
					} else {
						// An earlier month of the current year keeps its selection and gets that
						// month's full length.
						initMon2(month, n_month);
						initDay(n_year, n_month);
					}
				} else {
					// Any other year offers all twelve months and the selected month's full
					// length; for example, year 2023 with month 2 gives 28 days.
					initMon();
					initDay(n_year, n_month);
				}
			}
		}
	};
	String birthdayDate = "";// 生日
	String mustrName = "";// 真实姓名

	/**
	 * Sends real_name, gender and birthday in one PUT; the stored user node is touched only when
	 * the response carries result 0.
	 */
	private void updatemessage(final String name, int gender, final String bd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("real_name", name);// 真实姓名
		params.put("gender", gender);// 性别
		params.put("birthday", bd);// 生日
		HttpManager.getInstance().requestPut(Constants.updateMyMsgURL(), params,
				"正在修改", new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(MineMessActivity.this, "请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							try {
								JSONObject jsonobj = new JSONObject(buf);
								int result = jsonobj.optInt("result");
								// A result of 0 means success; any other value shows the server's
								// description instead.
								if (result == 0) {
									LogionUserNode userNode = m_application
											.getInstance().getUserNode();
									if (userNode != null) {
										// The field genderint, not the gender parameter, is stored
										// here; both dialogs set it just before calling.
										userNode.usegender = "" + genderint;
										try {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											// bd must be yyyy-MM-dd to be stored as milliseconds;
											// other text throws ParseException, the old birthday
											// stays, and the new gender is still saved.
											Date myBirthday = sdf.parse(bd); // 将birthday字符串转化为mybirthday日期格式
											userNode.birthday = myBirthday
													.getTime() + "";
										} catch (ParseException e) {
											e.printStackTrace();
										}
										UserAction.getInstance().updateUserNode(
												userNode);
									}
								} else {
									ToastUtil.makeText(MineMessActivity.this,
											jsonobj.optString("description"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
	}

	/** 展示选择头像的对话框 */
	@SuppressLint("InflateParams")
	protected void initPopuptWindow() {
		// Bottom sheet offering camera, album or cancel; every path closes the window before or
		// right after starting the next screen.
		View view = this.getLayoutInflater().inflate(R.layout.select_pic_menu,
				null, false);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		view.findViewById(R.id.btn_take_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera writes the full-size photo to banjiq.jpg in external storage;
						// request 11 returns to onActivityResult, which reads the same path.
						File file = new File(Environment
								.getExternalStorageDirectory(), "banjiq.jpg");
						PIC_PATH = file.getPath();
						Intent camera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						camera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(camera, 11);
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startCreamActivity();
						popupWindow.dismiss();
					}
				});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/** 调用相册 */
	private void startCreamActivity() {
		// 选择模式
		int selectedMode = 1;
		// Opens the selector for a single image with its own camera entry; imageList is passed as
		// the current selection, and request code 2 returns the chosen paths.
		Intent intent = new Intent(MineMessActivity.this,
				MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode",
				selectedMode);
		// 默认选择图片
		intent.putExtra("default_list",
				imageList);
		// 请求码 2 为相册选择
		startActivityForResult(intent, 2);
	}

	/** 界面回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 照相界面回调
		if (requestCode == 11 && resultCode == RESULT_OK) {
			// Camera result: the saved photo is sent to the crop screen rather than uploaded
			// directly.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/banjiq.jpg");
			cropPhoto(Uri.fromFile(temp));
		}
		// 相册界面回调
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Album result: the application's image list is replaced by the selection, and the
			// first path is shown and uploaded uncropped.
			m_application.clearSysImgs();
			imageList = data
					.getStringArrayListExtra("select_result");

			for (String p : imageList) {
				m_application.addSysImg(p);
			}
			// Only element 0 is used, matching max_select_count of 1.
			String filepath = imageList.get(0);
			filenameTime = Utility.getFileName1(filepath, 3);
			filenameTPath = filepath;
			Bitmap bm = BitmapFactory.decodeFile(filenameTPath);
			iv_headpic.setImageBitmap(bm);
			uploadFile(filenameTPath);
		}
		// 裁剪界面回调
		if (requestCode == 33 && resultCode == -1 && data != null) {
			// Crop result: resultCode -1 equals RESULT_OK; the cropped bitmap arrives in the data
			// extra and is saved, shown and uploaded.
			Bundle extras = data.getExtras();
			head = extras.getParcelable("data");
			if (head != null) {
				setPicToView(head);// 保存在SD卡中
			}
		}
	}

	/** 上传头像到服务器上 */
	public void uploadFile(String filepath1) {
		// Posts the file under the field name filess; on success the response's data field holds a
		// JSON string whose file_name becomes headfile and whose file_id is then bound to the
		// user.
		String filepath = filepath1;
		File file = new File(filepath);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("filess", file);

		HttpManager.getInstance().requestPost(Constants.getHeadFileURL(),
				params, "正在更新头像...", new HttpCallBack() {
					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(MineMessActivity.this, "请求失败");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							try {
								JSONObject jsonobj = new JSONObject(buf);
								int result = jsonobj.optInt("result");
								if (result == 0) {
									String data = jsonobj.getString("data");
									JSONObject obj = new JSONObject(data);
									int file_id = obj.optInt("file_id");
									String file_name = obj
											.optString("file_name");
									LogionUserNode userNode = m_application
											.getInstance().getUserNode();
									if (userNode != null) {
										userNode.headfile = file_name;
										UserAction.getInstance().updateUserNode(
												userNode);
									}
									RequetHttp(file_id);
								} else {
									ToastUtil.makeText(MineMessActivity.this,
											jsonobj.optString("description"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
	}

	/** 系统裁剪图片 */
	public void cropPhoto(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a square 200x200 image returned inline through
		// return-data, delivered to request 33.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}

	/** 裁剪之后操作 */
	private void setPicToView(Bitmap mBitmap) {
		// Without mounted external storage the cropped bitmap is dropped and nothing is uploaded.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream b = null;
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		String fileName = path + System.currentTimeMillis() + ".jpg";// 图片名字
		PIC_PATH = fileName;
		try {
			// After the head-picture click imageList starts empty, so the new file becomes element
			// 0 and is the one uploaded.
			imageList.add(fileName);
			for (String p : imageList) {
				m_application.addSysImg(p);
			}
			// 创建图片文件
			b = new FileOutputStream(fileName);
			// Written as JPEG at quality 100 before the same file is decoded for display and
			// uploaded.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			String filepath = imageList.get(0);
			filenameTime = Utility.getFileName1(filepath, 4);
			filenameTPath = filepath;
			Bitmap bm = BitmapFactory.decodeFile(filenameTPath);
			iv_headpic.setImageBitmap(bm);
			uploadFile(filenameTPath);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			// 文件未能创建时流为空
			if (b != null) {
				try {
					// 关闭流
					b.flush();
					b.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 修改头像 */
	private void RequetHttp(int user_pic) {
		// Binds the uploaded file id to the user through a PUT of user_pic; on result 0 it sets
		// the static flag MineActivity.MINE_HEADFILE, otherwise it shows the server's description.
		if (userNode != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_pic", user_pic);
			HttpManager.getInstance().requestPut(
					Constants.getUpdateHeadURL(), params, "",
					new HttpCallBack() {
						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(MineMessActivity.this, "请求失败");
						}

						@Override
						public void onRequestEnd(String buf) {
							if (buf != null) {
								try {
									JSONObject jsonobj = new JSONObject(buf);
									int result = jsonobj.optInt("result");
									if (result == 0) {
										MineActivity.MINE_HEADFILE = "HEADFILE";
									} else {
										ToastUtil
												.makeText(
														MineMessActivity.this,
														jsonobj.optString("description"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, this);
		}
	}

}
