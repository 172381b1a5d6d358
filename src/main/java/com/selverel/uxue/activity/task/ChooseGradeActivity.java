/*
 * Shows a list of grades fetched from the server, through a ChooseGradeAdapter that also receives
 * the subcode and vercode intent extras. onCreate sets up the base page, reads both extras, starts
 * the grade request and then runs initView. initView binds the list to a new adapter holding the
 * still-empty mList. The request callback later passes the parsed grade nodes to that same adapter
 * and refreshes it.
 */
package com.selverel.uxue.activity.task;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.adapter.ChooseGradeAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.GradeNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;

import java.util.LinkedList;
import java.util.List;

public class ChooseGradeActivity extends BaseActivity {

    /**
     * Replaced by the parsed result when the request succeeds; initView hands the initial empty
     * list to the adapter.
     */
    private List<GradeNode> mList = new LinkedList<GradeNode>();
    private ChooseGradeAdapter adapterlist;
    private AutoHeightListView listview;
    private String subcode;
    private String vercode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(R.layout.activity_choosegrade, "新建", false,
                true);
        SetHeadLeft(R.drawable.jiantou_left0);
        SetBackGroundColor(Color.parseColor("#f2f2f2"));
        subcode=getIntent().getStringExtra("subcode");
        vercode=getIntent().getStringExtra("vercode");
        AddGradeData();
        initView();

    }
    /**
     * Without a logged-in user no request is made and the list stays empty.
     */
    private void AddGradeData(){
        LogionUserNode muserNode= UXueApplication.getInstance().getUserNode();
        if(muserNode!=null){
            httpRuquetgrades(muserNode);
        }
    }
    private void initView(){
        findViewById(R.id.ll_left).setOnClickListener(clickListener);
        listview = (AutoHeightListView) findViewById(R.id.listview);
        adapterlist=new ChooseGradeAdapter(this,subcode,vercode);
        adapterlist.AddListInfos(mList);
        listview.setAdapter(adapterlist);
        adapterlist.notifyDataSetChanged();
    }
    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:

                    finish();
                    break;
                default:
                    break;
            }

        }
    };
    private void httpRuquetgrades(LogionUserNode muserNode){
        String strURL="";
        // userType 2 uses the user's own subject and version codes, and userType 1 uses the codes
        // from the intent. Any other type leaves strURL empty. Both URL calls pass the fixed
        // values 1 and 100.
        if (muserNode.userType == 2){
            strURL = Constants.getGradeListURL(muserNode.section_code,muserNode.subject_code,muserNode.version_code,muserNode.userId,
                    1,100);
        }
        else if (muserNode.userType == 1){
            strURL = Constants.getGradeListURL(muserNode.section_code,subcode,vercode,muserNode.userId,1,100);
        }
        HttpManager.getInstance().requestGet(strURL, "加载中...",  new HttpCallBack() {

            @Override
            public void onRequestFailed() {
                ToastUtil
                        .makeText(ChooseGradeActivity.this, "请求失败！");

            }

            @Override
            public void onRequestEnd(String buf) {
                // A null buffer or a null parse result leaves the adapter unchanged; otherwise the
                // parsed list goes to AddListInfos and the list is redrawn.
                if(buf!=null){
                    mList=ParseJson.getGradeNodes(buf);
                    if(mList!=null){
                        adapterlist.AddListInfos(mList);
                        adapterlist.notifyDataSetChanged();
                    }
                }
            }
        }, this);
    }
}
