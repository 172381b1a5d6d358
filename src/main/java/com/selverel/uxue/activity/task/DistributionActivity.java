/*
 * Shows how one work item's results are spread across categories, as a pie chart and a list that
 * match. The work item arrives in the intent, and its id builds a GET request. The reply is parsed
 * into DistributionNode items, and the views are wired only when that list is non-empty. Choosing
 * a slice or a list row fills the same detail row (name, rate, colour). That row's views are found
 * in initView, so both selection handlers depend on initView having run first.
 */
package com.selverel.uxue.activity.task;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.selverel.uxue.R;
import com.selverel.uxue.adapter.DistributionAdapter;
import com.selverel.uxue.base.BaseActivity;
import com.selverel.uxue.node.DistributionNode;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;
import com.selverel.uxue.view.AutoHeightListView;
import com.selverel.uxue.view.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DistributionActivity extends BaseActivity implements OnChartValueSelectedListener{
	
	private TextView tv_name;
	private TextView tv_number;
	private CircleImageView iv_color;
	private AutoHeightListView listview;
	private DistributionAdapter adapter;
	PieChart mChart;
	private List<DistributionNode> mList = new LinkedList<DistributionNode>();
	OperationBoxNode taskboxnode = null;
	
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Read before addData runs, because the request URL is built from this node's work id.
	    taskboxnode = (OperationBoxNode)getIntent().getSerializableExtra("OperationBoxNode");
		SetBodyView(R.layout.activity_distribution, "分布",false,true);
		SetHeadLeft(R.drawable.jiantou_left0);
		SetBackGroundColor(Color.parseColor("#f2f2f2"));
		addData();
	}
    
    /**
     * Without the intent extra, no request is sent. If the request fails, returns a null buffer or
     * parses to a null or empty list, initView never runs, so no view in the layout is wired,
     * including the back button.
     */
    private void addData(){
    	if (taskboxnode != null){
        	HttpManager.getInstance().requestGet(Constants.getGetPartitionURL(taskboxnode.getWork_id()), "加载中...", new HttpCallBack(){
    			@Override
    			public void onRequestFailed() {
    				ToastUtil.makeText(DistributionActivity.this, "失败！");
    			}
    			@Override
    			public void onRequestEnd(String buf) {
    				if (buf != null) {
    					mList = ParseJson.getDistributionNodes(buf);
    					if(mList!=null && mList.size()>0)
    					{
    						initView();
    					}
    				}
    			}
    		}, this);
    	}
	}
	/**
	 * Reached only from a successful reply with at least one node, so mList and the adapter share
	 * the same non-empty data.
	 */
	private void initView() {
		findViewById(R.id.ll_left).setOnClickListener(clickListener);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_number = (TextView)findViewById(R.id.tv_number);
		iv_color = (CircleImageView)findViewById(R.id.iv_color);
		listview = (AutoHeightListView) findViewById(R.id.listview);
		adapter = new DistributionAdapter();
		adapter.AddListInfos(mList);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		mChart = (PieChart) findViewById(R.id.chart1);
        mChart.setHoleRadius(60f);
        mChart.setDescription("");
        mChart.setDrawCenterText(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setUsePercentValues(true);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setCenterText("比例 (%)");
        mChart.setCenterTextSize(18);
        // Passes the list size so that setData builds exactly one slice per node.
        setData(mList.size());
        mChart.animateXY(1500, 1500);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        
        // The detail row starts on the first node, which exists because this method only runs with
        // a non-empty list.
        tv_name.setText(adapter.getItem(0).getKm_name());
        tv_number.setText(adapter.getItem(0).getSpread_rate()+"%");
        iv_color.setBackgroundColor(adapter.getItem(0).getColorrgb());
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A list tap puts the node's spread_rate in the chart centre. A slice tap shows
				// the entry value, which setData also took from spread_rate, so both paths give
				// the same text.
				mChart.setCenterText(adapter.getItem(position).getSpread_rate()+"%");
				mChart.invalidate();
				tv_name.setText(adapter.getItem(position).getKm_name());
				tv_number.setText(adapter.getItem(position).getSpread_rate()+"%");
				iv_color.setBackgroundColor(adapter.getItem(position).getColorrgb());
			}
        });

	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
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
	
	/**
	 * count must not exceed mList.size(). Each Entry gets index j and carries its DistributionNode
	 * as data, which lets onValueSelected cast it back. The x labels are empty strings and the
	 * value text size is 0, so slices show no text and the detail row explains them instead.
	 */
	private void setData(int count) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for(int j=0;j<count;j++) {
            yVals1.add(new Entry((float)mList.get(j).getSpread_rate(), j,mList.get(j)));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++)
            xVals.add("");
        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(2f);
        set1.setValueTextSize(0);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (DistributionNode c : mList)
            colors.add(c.getColorrgb());
        // Colours follow list order, one per node, plus one extra at the end. With 3 nodes there
        // are 4 colours, and slices 0 to 2 use the first three.
        colors.add(ColorTemplate.getHoloBlue());
        set1.setColors(colors);
        PieData data = new PieData(xVals, set1);
        mChart.setData(data);
        // Clears any earlier highlight so the new data starts with no slice selected.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		 // e.getVal() is the float spread_rate, so a rate of 12.5 shows as "12.5%". e.getData() is
		 // the node attached in setData.
		 mChart.setCenterText(e.getVal()+"%");
		 tv_name.setText(((DistributionNode)e.getData()).getKm_name());
		 tv_number.setText(((DistributionNode)e.getData()).getSpread_rate()+"%");
		 iv_color.setBackgroundColor(((DistributionNode)e.getData()).getColorrgb());
	}
	@Override
	public void onNothingSelected() {
	}
}
