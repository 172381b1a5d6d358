/*
 * Shows the chapter tree of one grade in an expandable list, loaded once over HTTP when the
 * fragment first becomes visible. The grade, subject code and version code come from the
 * constructor and are combined with the logged-in user's data to build the request URL. The view
 * is inflated once and reused across view teardowns; onDestroyView detaches it from its old parent
 * so it can be attached again. A static field points to the fragment whose view was created last
 * and is cleared only by that fragment on destroy.
 */
package com.selverel.uxue.activity.task.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.MorelevelAdapter;
import com.selverel.uxue.node.CharperBean;
import com.selverel.uxue.node.GradeNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.List;

public class TopicMaterialFragment extends Fragment {
	private static TopicMaterialFragment instance;
	private View mLayout;
	/**
	 * Set after the first visible call to init, so the request runs at most once per fragment
	 * object, whether it succeeds or not.
	 */
	boolean ishttping = false;
	ExpandableListView expandable;
	private List<CharperBean> mList;
	/**
	 * The grade chosen by the caller; init sends nothing while it is null.
	 */
	GradeNode mnode = null;
	String msubcode;
	String mvercode;

	/**
	 * When the framework recreates the fragment it uses this constructor, so mnode, msubcode and
	 * mvercode are null and init sends no request.
	 */
	public TopicMaterialFragment() {
	}

	public TopicMaterialFragment(GradeNode node, String subcode, String vercode) {
		mnode = node;
		msubcode = subcode;
		mvercode = vercode;

	}

	public static TopicMaterialFragment getInstance() {
		return instance;
	}

	/***
	 * 控制fragment是否显示隐藏
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !ishttping) {
			init();
			ishttping = true;
		}
	}

	/***
	 * 删除父控件显示的view
	 */
	@Override
	public void onDestroyView() {
		// The kept view is returned again by onCreateView and must have no parent before it can be
		// added to a new container.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Only clears the reference if it still points to this fragment.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		// Inflates and sets up the list only once; later calls reuse the kept view.
		if (mLayout == null) {
			mLayout = inflater.inflate(R.layout.expandable_activity, container,
					false);
			initUI();
		}
		return mLayout;
	}

	private void initUI() {
		expandable = (ExpandableListView) mLayout
				.findViewById(R.id.expandableListView1);
		expandable.setDivider(null);
		expandable.setGroupIndicator(null);
		expandable.setAdapter(new MorelevelAdapter(getActivity(), "Chapter"));
	}

	private void init() {
		LogionUserNode mnode1 = UXueApplication.getInstance().getUserNode();
		if (mnode1 != null && mnode != null) {
			String strURL = "";
			// User type 2 takes subject and version from the logged-in user, type 1 from the
			// constructor arguments; for any other type the URL stays empty.
			if (mnode1.userType == 2) {
				strURL = Constants.getChaptersListUR(mnode1.section_code,
						mnode1.subject_code, "" + mnode.getCode(),
						mnode1.version_code);
			} else if (mnode1.userType == 1) {
				strURL = Constants.getChaptersListUR(mnode1.section_code,
						msubcode, "" + mnode.getCode(), mvercode);
			}

			HttpManager.getInstance().requestGet(strURL, "",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(getActivity(), "请求失败！");

						}

						@Override
						public void onRequestEnd(String buf) {
							// A null body or a null parse result leaves the empty adapter in
							// place.
							if (null != buf) {

								mList = ParseJson.getCharperBeanNodes(buf);
								if (null != mList) {

									expandable
											.setAdapter(new MorelevelAdapter(
													getActivity(), mList,
													"Chapter"));
								}
							}
						}
					}, getActivity());
		}
	}

}
