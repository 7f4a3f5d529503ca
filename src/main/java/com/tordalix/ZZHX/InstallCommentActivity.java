/*
 * Collects a feedback text and an optional contact from two fields and submits them to the
 * UserFeedback web service method on a background task, with an indeterminate progress dialog
 * shown meanwhile. commitClick copies the trimmed field values into strComment and strPhone, which
 * CommitFeed then reads from its worker thread. A reply of exactly "true" clears both fields and
 * thanks the user; any other reply shows a failure toast.
 */
package com.tordalix.ZZHX;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.HashMap;

public class InstallCommentActivity extends M1Activity {

	private EditText editComment;
	private EditText editPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_comment);
		((TextView)findViewById(R.id.text_title)).setText("意见反馈");
		((ImageView)findViewById(R.id.btn_title_favorite)).setVisibility(View.GONE);
		init();
	}

	private void init() {
		editComment=(EditText) findViewById(R.id.editComment);
		editPhone=(EditText) findViewById(R.id.editPhone);
	}
	public void commitClick(View v) {
		// Any submission still running is cancelled first, so only the latest click's task goes on
		// to completion.
		if(feed!=null){
			feed.cancel(true);
		}
		strComment=editComment.getText().toString().trim();
		strPhone=editPhone.getText().toString().trim();
		// Only the comment is required; an empty contact is still sent, as an empty sContact
		// value.
		if(strComment.equals("")){
			Toast.makeText(context, "您未填写您的建议", Toast.LENGTH_SHORT).show();
		}else{
			feed=new CommitFeed();
			feed.execute("");
		}
	}
	
	private CommitFeed feed;
	String strComment="";
	String strPhone="";
	private class CommitFeed extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws, and onPostExecute then takes the failure branch
			// because "true".equals(null) is false.
			String strResult = null;
			String methodName = "UserFeedback";
			HashMap<String,String> paramsMap=new HashMap<String, String>();
			paramsMap.put("sContent", strComment);
			paramsMap.put("sContact", strPhone);
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(context,methodName,paramsMap);
				System.out.println(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}
		

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the cached dialog, so the next showDialog(0) builds a fresh one
			// through onCreateDialog.
			removeDialog(0);
			if("true".equals(result)){
				editComment.setText("");
				editPhone.setText("");
				Toast.makeText(context, "提交成功，感谢您的支持", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case 0:
             ProgressDialog progress=new ProgressDialog(context);
	         progress.setMessage("正在提交请稍后。。。");
	         progress.setIndeterminate(true);
	         // With cancelable false the back key does not close this dialog, so the cancel
	         // listener below runs only when the dialog is cancelled from code.
	         progress.setCancelable(false);
	         progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if(feed!=null){
										feed.cancel(true);
									}
								}
	    	});
	    	dialog=progress;
            break;    	
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
	}


}
