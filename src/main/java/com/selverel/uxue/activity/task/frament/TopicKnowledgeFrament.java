/*
 * Shows the chapter knowledge tree for the logged-in user's section and subject in an expandable
 * list. onCreateView inflates the layout once, keeps it across view teardowns and attaches an
 * adapter that has no data yet. The first time the fragment becomes visible, init requests the
 * list over HTTP and swaps in an adapter built from the parsed beans. A static field points to the
 * fragment whose view was created last and is cleared only by that same fragment on destroy.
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
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.List;

public class TopicKnowledgeFrament extends Fragment {
	private static TopicKnowledgeFrament instance;
	private View mLayout;
	/**
	 * Set after the first visible call to init, so the request runs at most once per fragment
	 * object; a failed or skipped request is not retried on later visibility changes.
	 */
	boolean ishttping = false;
	ExpandableListView expandable;
	private List<CharperBean> mList;

	public static TopicKnowledgeFrament getInstance() {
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
		// The same mLayout is returned again by onCreateView, and a view that still has a parent
		// cannot be added to a new container, so it is detached here.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		parent.removeView(mLayout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Only clears the reference if it still points here, so destroying an older fragment does
		// not drop a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		// Inflates and sets up the list only on the first call; later calls reuse the kept view
		// and its current adapter.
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
		expandable.setAdapter(new MorelevelAdapter(getActivity(), "knowledge"));
	}

	private void init() {
		LogionUserNode mnode = UXueApplication.getInstance().getUserNode();
		// With no logged-in user no request is sent.
		if (mnode != null) {
			String strURL = Constants.getChaptersKnowleageListURL(
					mnode.section_code, mnode.subject_code);
			HttpManager.getInstance().requestGet(strURL, "",
					new HttpCallBack() {

						@Override
						public void onRequestFailed() {
							ToastUtil.makeText(getActivity(), "请求失败！");

						}

						@Override
						public void onRequestEnd(String buf) {
							// A null body or an unparsable list leaves the empty adapter in place.
							if (null != buf) {

								mList = ParseJson.getCharperKnowBeanNodes(buf);
								if (null != mList) {

									expandable
											.setAdapter(new MorelevelAdapter(
													getActivity(), mList,
													"knowledge"));
								}
							}
						}
					}, getActivity());
		}
	}
}
