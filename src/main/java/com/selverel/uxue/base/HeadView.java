/*
 * Builds a reusable title bar by inflating R.layout.headview into this LinearLayout, then offers
 * setters that change the text, background images, visibility and click listeners of its child
 * views. The root RelativeLayout is looked up once and kept for colour changes. Every other setter
 * looks its child up by id on each call. Several setters share tv_right, so whichever of them runs
 * last decides what that view shows.
 */
package com.selverel.uxue.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.uxue.R;

public class HeadView extends LinearLayout {
	/**
	 * Root of the inflated layout, found by the id HeadMain; SetBackColor recolours it.
	 */
	RelativeLayout rvLayOut;
	/**
	 * The context must be an Activity, because the constructor casts it to reach the layout
	 * inflater; any other Context throws ClassCastException here.
	 */
	public HeadView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		((Activity)context).getLayoutInflater().inflate(R.layout.headview, this);
		// This lookup must come after inflation, since HeadMain exists only once the layout has
		// been inflated into this view.
		this.rvLayOut = (RelativeLayout) findViewById(R.id.HeadMain);
		// Every new bar starts with this colour until SetBackColor replaces it.
		this.rvLayOut.setBackgroundColor(Color.parseColor("#06c297"));
	}
	
	/**
	 * Accepts any string Color.parseColor understands, such as "#06c297" or "#ff06c297"; a string
	 * it cannot parse throws IllegalArgumentException.
	 */
	public void SetBackColor(String strbgcolor)
	{
		this.rvLayOut.setBackgroundColor(Color.parseColor(strbgcolor));
	}

	public void SetTitle(String strTitle) 
	{
		((TextView) findViewById(R.id.tv_title)).setText(strTitle);
	}
	/**
	 * Reads back the same tv_title view that SetTitle writes, as a plain String.
	 */
	public String GetTitle() 
	{
		return ((TextView) findViewById(R.id.tv_title)).getText().toString();
	}
	public void SetRightImg(int iResID)
	{
		((TextView) findViewById(R.id.tv_right)).setBackgroundResource(iResID);
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike SetRightImg, the caller passes the visibility constant (View.VISIBLE, INVISIBLE or
	 * GONE), and the image goes into the separate iv_righttop view.
	 */
	public void SetRightImg2(int iResID,int visible)
	{
		((ImageView) findViewById(R.id.iv_righttop)).setImageResource(iResID);
		((ImageView) findViewById(R.id.iv_righttop)).setVisibility(visible);
	}
	
	/**
	 * The listener goes on tv_right, the view also used by the right image, title and transparent
	 * setters.
	 */
	public void SetRightOnClickListener(OnClickListener rightListener) 
	{
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(rightListener);
	}
	
	public void SetLeftImg(int iResID)
	{
		((TextView) findViewById(R.id.tv_left)).setBackgroundResource(iResID);
		((TextView) findViewById(R.id.tv_left)).setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the lower-left text together with the iv_imagebase image; SetLeftTextOnly writes the
	 * same text but hides that image with GONE.
	 */
	public void SetLeftText(String str){
		((TextView) findViewById(R.id.tv_leftdown)).setText(str);
		((TextView) findViewById(R.id.tv_leftdown)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_imagebase)).setVisibility(View.VISIBLE);
	}
	public void SetLeftTextOnly(String str){
		((TextView) findViewById(R.id.tv_leftdown)).setText(str);
		((TextView) findViewById(R.id.tv_leftdown)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_imagebase)).setVisibility(View.GONE);
	}
	/**
	 * Writes the given text into tv_leftcancel and shows it, leaving tv_left untouched.
	 */
	public void SetLeftImg(String str){
		((TextView) findViewById(R.id.tv_leftcancel)).setText(str);
		((TextView) findViewById(R.id.tv_leftcancel)).setVisibility(View.VISIBLE);
	}
	
	public void SetLeftTitle(String strTitle)
	{
		((TextView) findViewById(R.id.tv_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_left)).setText(strTitle);
	}
	public void SetLeftOnClickListener(OnClickListener LeftListener) 
	{
		((TextView) findViewById(R.id.tv_left)).setOnClickListener(LeftListener);
	}
	public void SetRightTitle(String strTitle)
	{
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_right)).setText(strTitle);
	}
	public void SetRightComit(String strTitle){
		((TextView) findViewById(R.id.tv_rightcomit)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_rightcomit)).setText(strTitle);
	}
	/**
	 * Shows one of two right-hand views. A non-empty title shows tv_right2 with that text and
	 * hides tv_right. A null or empty title shows tv_right with the image and hides tv_right2.
	 * Null reaches the else branch because "".equals(null) is false and the null test then fails.
	 */
	public void SetRightImgaddText(int iResID,String strTitle){
		if(!"".equals(strTitle)&&strTitle!=null){
			((TextView) findViewById(R.id.tv_right2)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_right2)).setText(strTitle);
		}else{
			((TextView) findViewById(R.id.tv_right)).setBackgroundResource(iResID);
			((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_right2)).setVisibility(View.GONE);
		}
	}
	public void SetRightTitle(String strTitle,int iResID)
	{
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_right)).setText(strTitle);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set
		// first: a 45 by 45 pixel icon placed above the text.
		Drawable img = getResources().getDrawable(iResID);
		img.setBounds(0, 0, 45, 45);
		((TextView) findViewById(R.id.tv_right)).setCompoundDrawables(null,img,null,null);
	}
	
	/**
	 * Sets the background but leaves tv_right INVISIBLE, so it still takes its layout space
	 * without being drawn.
	 */
	public void SetRightTransparentImg(int iResID)
	{
		((TextView) findViewById(R.id.tv_right)).setBackgroundResource(iResID);
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.INVISIBLE);
	}
	
}
