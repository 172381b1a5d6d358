package com.selverel.uxue.util.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.uxue.R;
import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.util.ToastUtil;

/**
 * One unit of background work. load runs runTask on HttpManager's executor; the result comes
 * back to mainHandler on the main thread and goes to mCallback. While it runs, a loading dialog
 * shows loadingMsg when the context is an Activity and loadingMsg is not empty.
 * Message codes: 3 success (body in obj), 4 failure, 6 show loading, 7 no network,
 * 8 connect timeout, 9 read timeout. 7 only tells the user: the request still runs and reports
 * its own end, so each request calls mCallback once.
 */
public abstract class Task {

    protected HttpCallBack mCallback;
    protected Context mContext;
    protected String loadingMsg;
    protected Handler mainHandler;

    /**
     * 加载提示框
     */
    private Dialog progressDialog;

    public abstract void runTask();

    public void load() {
        HttpManager.getInstance().getHttpService().submit(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        });
    }

    /**
     * 准备加载提示框
     */
    public void initLoading() {
        if (progressDialog == null && !TextUtils.isEmpty(loadingMsg) && mContext instanceof Activity) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            View v = mLayoutInflater.inflate(R.layout.loading_dialog, null);// 得到加载view
            progressDialog = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog
            progressDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

            // 提示文字
            TextView txt_msg = (TextView) v.findViewById(R.id.txt_msg);
            txt_msg.setText(loadingMsg);

            progressDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
            progressDialog.setCancelable(false);// 是否可以按“返回键”消失
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    private void showLoading() {
        if (progressDialog != null && !((Activity) mContext).isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载提示框
     */
    private void closeLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread.
     */
    public class HttpHandler extends Handler {

        public HttpHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    closeLoading();
                    mCallback.onRequestEnd((String) msg.obj);
                    break;
                case 4:
                    closeLoading();
                    mCallback.onRequestFailed();
                    break;
                case 6:
                    showLoading();
                    break;
                case 7:
                    closeLoading();
                    ToastUtil.makeText(mContext, "网络不可用，请检查网络");
                    break;
                case 8:
                case 9:
                    closeLoading();
                    // mContext is null for the String-body POST and for DELETE.
                    ToastUtil.makeText(mContext != null ? mContext : UXueApplication.getInstance(), "当前网络较差");
                    mCallback.onRequestFailed();
                    break;
                default:
                    break;
            }
        }
    }
}
