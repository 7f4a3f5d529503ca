/*
 * Passenger sign-up screen. radioClick records the chosen sex as "0" or "1" and swaps the two
 * radio images. menuClick reads five fields, checks them in a fixed order and shows a toast for
 * the first failure; when every check passes it builds a parameter map and shows progress dialog
 * 0. registerSucc shows a summary of the entered details and closes the screen when confirmed.
 */
package com.tordalix.ZZHX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.SysApplication;

import java.util.HashMap;

public class RegistActivity extends TaxiM1Activity {

	Context context;
	SysApplication sysApplication;
	ImageView imgRadio1, imgRadio2;
	EditText txtName, txtMail, txtPwd, txtCPwd, txtPhone;
	String strName = "";
	String strPwd = "";
	String strCPwd = "";
	String strMail = "";
	String strPhone = "";
	/**
	 * Stays "0" until btn_radio2 is tapped; it is sent as the Sex parameter.
	 */
	String strSex = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taxi_regist);
		context = this;
		sysApplication = (SysApplication) getApplication();

		imgRadio1 = (ImageView) findViewById(R.id.img_radio1);
		imgRadio2 = (ImageView) findViewById(R.id.img_radio2);

		txtName = (EditText) findViewById(R.id.txtName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtCPwd = (EditText) findViewById(R.id.txtCPwd);
		txtMail = (EditText) findViewById(R.id.txtMail);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
	}

	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:

			strName = txtName.getText().toString();
			strPwd = txtPwd.getText().toString();
			strCPwd = txtCPwd.getText().toString();
			strMail = txtMail.getText().toString();
			strPhone = txtPhone.getText().toString();

			// The order of checks is name, mail, password, confirm password, match, then phone.
			// Blank checks trim, but the match check does not, so "ab " and "ab" count as
			// different.
			if (strName.trim().equals("")) {
				Toast.makeText(context, "請輸入暱稱", Toast.LENGTH_SHORT).show();

			} else if (strMail.trim().equals("")) {
				Toast.makeText(context, "請輸入郵件", Toast.LENGTH_SHORT).show();

			} else if (strPwd.trim().equals("")) {
				Toast.makeText(context, "請輸入密碼", Toast.LENGTH_SHORT).show();

			} else if (strCPwd.trim().equals("")) {
				Toast.makeText(context, "請輸入確認密碼", Toast.LENGTH_SHORT).show();

			} else if (!strPwd.equals(strCPwd)) {
				Toast.makeText(context, "2次密码輸入不一致", Toast.LENGTH_SHORT).show();

			} else if (strPhone.trim().equals("")) {
				Toast.makeText(context, "請輸入確認电话", Toast.LENGTH_SHORT).show();

			} else {

				// CompanyID, LoginType, Source and IVELicNo are fixed values; only the other four
				// come from input.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("CompanyID", "0");
				params.put("Name", strName);
				params.put("EMail", strMail);
				params.put("Password", strPwd);
				params.put("TelNo", strPhone);
				params.put("Sex", strSex);
				params.put("LoginType", "0");
				params.put("Source", "LRB");
				params.put("IVELicNo", "");

				try {
					// showDialog(0) makes the dialog through onCreateDialog the first time and
					// shows the same instance after that.
					showDialog(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void radioClick(View v) {
		switch (v.getId()) {
		case R.id.btn_radio1:
			strSex = "0";
			// The tapped button gets taxi_radio1_btn_d and the other gets taxi_radio1_btn_u, so
			// only one looks selected.
			imgRadio1.setImageResource(R.drawable.taxi_radio1_btn_d);
			imgRadio2.setImageResource(R.drawable.taxi_radio1_btn_u);
			break;
		case R.id.btn_radio2:
			strSex = "1";
			imgRadio2.setImageResource(R.drawable.taxi_radio1_btn_d);
			imgRadio1.setImageResource(R.drawable.taxi_radio1_btn_u);
			break;
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * 注册成功
	 */
	public void registerSucc() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String showMsg = "";
		// The text is read from the fields when this runs, so edits made after submitting would
		// show up here.
		showMsg += txtName.getText().toString() + " 您好\n" + "欢迎您注册成为本应用会员\n";
		showMsg += "您注册的类型为:乘客\n";
		showMsg += "您的电子邮件账户为:\n" + txtMail.getText() + "\n";
		showMsg += "您的登录密码为:\n" + txtPwd.getText() + "\n请您妥善管理好您的账户信息，谢谢！！";
		builder.setMessage(showMsg).setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				finish();
			}
		});
		builder.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在注册，请稍后。。。");
			progressDialog.setIndeterminate(true);
			// Non-cancelable blocks the default back and outside-touch cancel, but the key
			// listener below still cancels on back.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
					}
					// Returning true consumes every key, so only the back key has any effect while
					// the dialog is showing.
					return true;
				}

			});
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
