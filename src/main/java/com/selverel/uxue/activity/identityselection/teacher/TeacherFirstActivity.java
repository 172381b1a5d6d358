/*
 * Builds the first teacher setup screen from one server request: a grid of school sections and,
 * below it, a grid of the subjects that belong to the selected section. The response fills
 * sectionData. The section grid is added to linear, then a subject grid for the first section.
 * Choosing another section swaps the subject grid for that section's subjects. Choosing a subject
 * opens TeacherSecondActivity with the section and subject codes and names. The header arrow and
 * the back key both open LoginActivity and close this screen, instead of returning to the previous
 * one.
 */
package com.selverel.uxue.activity.identityselection.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.activity.login.LoginActivity;
import com.selverel.uxue.adapter.CodeAdapter;
import com.selverel.uxue.adapter.SimpleStringAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.CodeNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户选择学段学科界面
 */
public class TeacherFirstActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Adapter for the section grid, returned by init_addView once the response arrives; null until
	 * then.
	 */
	private SimpleStringAdapter sectionAdapter;
	private Context mContext;
	/**
	 * Sections from the server, each carrying its own list of subjects; the parsed response
	 * replaces the whole list.
	 */
	private LinkedList<ChooseDataNode> sectionData = new LinkedList<ChooseDataNode>();
	private LayoutInflater inflater;
	/**
	 * Holds the inflated grids: the section grid is added first, then the subject grid for the
	 * current section.
	 */
	private LinearLayout linear;
	private HashMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBodyView(R.layout.login_teacher_info1, "教学信息", false, true);
		SetHeadLeft(R.drawable.jiantou_left0);

		mContext = this;

		// Kept so that init_addView and init_addView1 can inflate a fresh titled grid each time
		// they run.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Must run before the request, so that linear exists when the callback adds grids to it.
		initView();

		getSectionSubject();
	}

	private void getSectionSubject() {
		// The callback builds views only when a body arrives, so a null body leaves the grid area
		// empty.
		HttpManager.getInstance().requestGet(Constants.getSectionsSubectsURL(),
				"获取中...", new HttpCallBack() {

					@Override
					public void onRequestFailed() {
						ToastUtil.makeText(TeacherFirstActivity.this, "请求失败！");
					}

					@Override
					public void onRequestEnd(String buf) {
						if (buf != null) {
							sectionData = ParseJson.getChooseDataNodes1(buf);
							// The section grid is added before the subject grid, and the section
							// click handler depends on that order. The response must hold at least
							// one section, because the first one supplies the initial subjects.
							sectionAdapter = init_addView("学段", sectionData,
									mContext);
							// 添加界面
							init_addView1("学科", sectionData.get(0).getData_id(),
									sectionData.get(0).getData_name(),
									sectionData.get(0).getLists(), mContext);

						}
					}
				}, this);
	}

	private void initView() {
		linear = (LinearLayout) findViewById(R.id.linear);
		findViewById(R.id.ll_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_left:
			GoBack();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加学段界面
	 */
	private SimpleStringAdapter init_addView(String title,
			LinkedList<ChooseDataNode> mData, Context mContext) {
		View view = inflater.inflate(R.layout.tilte_gridview, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(title);
		GridView gridView = (GridView) view.findViewById(R.id.gv_show);
		final SimpleStringAdapter adapter = new SimpleStringAdapter(mData,
				mContext, 1, R.drawable.login_shape_green,
				R.drawable.login_shape_grey, Color.parseColor("#ffffff"),
				Color.parseColor("#535353"));
		gridView.setAdapter(adapter);
		// The first section starts selected, which matches the subjects shown for it when the
		// grids are first built.
		mData.get(0).setIfChick(true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: every flag is cleared before the tapped one is set, then the
				// grid is redrawn.
				for (int i = 0; i < mData.size(); i++) {
					mData.get(i).setIfChick(false);
				}
				mData.get(position).setIfChick(true);
				adapter.notifyDataSetChanged();
				// Drops the old subject grid, assumed to be child 1 right after the section grid,
				// before the new one is appended. This keeps a single subject grid on screen. For
				// example, tapping the third section removes the first section's subjects and adds
				// the third's.
				linear.removeViewAt(1);

				init_addView1("学科", mData.get(position).getData_id(), mData
						.get(position).getData_name(), mData.get(position)
						.getLists(), mContext);
			}
		});
		linear.addView(view);
		return adapter;
	}

	/**
	 * 添加学科界面
	 */
	private void init_addView1(String title, final String code,
			final String codename, final List<CodeNode> mData,
			Context mContext) {
		View view = inflater.inflate(R.layout.tilte_gridview, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(title);
		GridView gridView = (GridView) view.findViewById(R.id.gv_show);
		final CodeAdapter adapter = new CodeAdapter(mData, mContext, 1,
				R.drawable.login_shape_green, R.drawable.login_shape_grey,
				Color.parseColor("#ffffff"), Color.parseColor("#535353"));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < mData.size(); i++) {
					mData.get(i).setIfChick(false);
				}
				mData.get(position).setIfChick(true);
				adapter.notifyDataSetChanged();

				// The grid's title and the parent section's code and name go to the next screen
				// together with the chosen subject.
				Intent intent = new Intent(TeacherFirstActivity.this,
						TeacherSecondActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("section_code", code);
				intent.putExtra("section_name", codename);
				// Appending an empty string turns the code into text, since TeacherSecondActivity
				// reads it with getStringExtra.
				intent.putExtra("subject_code", mData.get(position).getCode() + "");
				intent.putExtra("subject_name", mData.get(position).getName());
				startActivity(intent);
			}
		});
		linear.addView(view);
	}

	// 返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the handled back press, so the key is used here and is not passed to
		// the base class.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			GoBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 跳转到登录界面
	void GoBack() {
		// Opens the login screen and finishes this one, so backing out of setup starts again at
		// login.
		startActivity(new Intent(TeacherFirstActivity.this, LoginActivity.class));
		finish();
	}
}
