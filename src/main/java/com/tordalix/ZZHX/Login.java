/*
 * Signs a member in. The phone and password fields are wrapped in an escaped XML document and sent
 * to the Login member web service on LoginAsy, with progress dialog 97 shown meanwhile. A STATUS
 * of "0" in the reply saves the remember flag, phone and password to the ZHHX preferences, fills a
 * UserBean from the reply tags into sysApplication, sets result code 3 and closes the screen; any
 * other status shows the server's REMESSAGE text. On the next start remember() reads the stored
 * flag and refills both fields only when it is set.
 */
package com.tordalix.ZZHX;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.ZZHX.bean.UserBean;
import com.tordalix.ZZHX.taxi.RegistActivity;
import com.tordalix.ZZHX.taxi.ScreenManager;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.utils.XMLParser;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.HashMap;

public class Login extends M1Activity {
	/**
	 * Loaded from preferences in remember() and flipped by the remember-password toggle in
	 * menuClick.
	 */
	boolean isRemember = false;
	TextView textRemember;
	EditText editPhone;
	EditText editPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
		remember();
	}

	private void init() {
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		textRemember = (TextView) findViewById(R.id.rememberPwd);
	}

	private void remember() {
		SharedPreferences sharedPreferences = getSharedPreferences("ZHHX",
				MODE_PRIVATE);
		// Reads the same preference file and keys that LoginAsy.onPostExecute writes after a
		// successful login.
		isRemember = sharedPreferences.getBoolean("loginRemember", false);
		if (isRemember) {
			textRemember.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio1_btn_u, 0, 0, 0);
			editPhone.setText(sharedPreferences.getString("loginPhone", ""));
			editPwd.setText(sharedPreferences.getString("loginPwd", ""));
		} else {
			textRemember.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio1_btn_d, 0, 0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.rememberPwd:
			// This only flips the icon and isRemember. The login success path below stores the
			// flag as loginRemember.
			if (isRemember) {
				textRemember.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio1_btn_d, 0, 0, 0);
				isRemember = false;
			} else {
				textRemember.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio1_btn_u, 0, 0, 0);
				isRemember = true;
			}
			break;
		case R.id.btn_login:
			// Both checks use trimmed text, so input of only spaces counts as empty.
			if (editPhone.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
			} else if (editPwd.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写会员密码", Toast.LENGTH_SHORT).show();
			} else {
				// An earlier login task still running is cancelled, so only the latest click's
				// request goes on to completion.
				if (loginAsy != null) {
					loginAsy.cancel(true);
				}
				loginAsy = new LoginAsy();
				// When isAndroid3 is true the task runs on the executor sysApplication supplies;
				// otherwise it uses plain execute.
				if (sysApplication.isAndroid3()) {
					loginAsy.executeOnExecutor(sysApplication
							.getLIMITED_TASK_EXECUTOR(), "");
				} else {
					loginAsy.execute("");
				}
			}
			break;
		case R.id.btn_regist:
			Utils.startActivity(context, RegistActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * htmlEncode escapes characters such as & and <, so user input cannot change the XML
	 * structure; for example a password a&b is sent as a&amp;b. The values are trimmed here just
	 * as they are when saved.
	 */
	private String getLoginXml() {
		String strXml = "";
		strXml = strXml
				+ "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>"
				+ TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MEMBER_NO><MEMBER_PSW>"
				+ TextUtils.htmlEncode(editPwd.getText().toString().trim())
				+ "</MEMBER_PSW><SYSTEM_ID>" + getString(R.string.SYSTEM_ID)
				+ "</SYSTEM_ID></BODY></OLTP>";
		return strXml;
	}

	LoginAsy loginAsy;

	public class LoginAsy extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			String methodName = "Login";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("xmlDoc", getLoginXml());
			try {
				strResult = WebServiceUtil.webServiceRequestTemplateMember(
						context, methodName, paramsMap, "登陆");
			} catch (Exception e) {
				e.printStackTrace();
				// The fixed marker "error" lets onPostExecute tell a failed request from a server
				// reply, which it parses as XML.
				strResult = "error";
			}
			return strResult;
		}

		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			removeDialog(97);
			if (result.equals("error")) {
				Toast.makeText(context, "登入失败，请稍后再试。。", Toast.LENGTH_SHORT)
						.show();
			} else {
				XMLParser parser = new XMLParser(result);
				String state = parser.getString("STATUS");
				// Comparing with "0".equals(state) keeps a missing or null status on the failure
				// branch.
				if ("0".equals(state)) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"ZHHX", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Phone and password are stored after every successful login. Only this flag
					// decides whether remember() puts them back in the fields.
					editor.putBoolean("loginRemember", isRemember);
					editor.putString("loginPhone", editPhone.getText()
							.toString().trim());
					editor.putString("loginPwd", editPwd.getText().toString()
							.trim());
					editor.commit();
					Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
					sysApplication.setLogin(true);
					UserBean userBean = new UserBean();
					userBean.setId(parser.getString("MEMBER_NO"));
					userBean.setName(parser.getString("MEMBER_NAME"));
					userBean.setNickname(parser.getString("MEMBER_NICKNAME"));
					userBean.setMobile(parser.getString("MEMBER_MOBILE"));
					userBean.setTel(parser.getString("MEMBER_TEL"));
					userBean.setMail(parser.getString("MEMBER_EMAIL"));
					userBean.setSex(parser.getString("MEMBER_SEX"));
					userBean.setBirthday(parser.getString("MEMBER_BIRTHDAY"));
					userBean.setNid(parser.getString("MEMBER_NID"));
					userBean.setEdu(parser.getString("MEMBER_EDU"));
					userBean.setImg(parser.getString("MEMBER_IMG"));
					userBean.setAddr(parser.getString("MEMBER_ADDR"));
					userBean.setContactName(parser
							.getString("MEMBER_CONTACT_NAME"));
					userBean.setContactTel(parser
							.getString("MEMBER_CONTACT_TEL"));
					userBean.setRegDate(parser.getString("MEMBER_REGDATE"));
					userBean.setLastDate(parser.getString("MEMBER_LASTDATE"));
					userBean.setRemark(parser.getString("MEMBER_REMARK"));
					sysApplication.setUserBean(userBean);
					// Result code 3 is what the starting activity receives when the login
					// succeeds.
					setResult(3);
					ScreenManager.getScreenManager().popActivity();
					finish();
				} else {
					Toast.makeText(context, parser.getString("REMESSAGE"),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 97:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("正在登入，请稍后...");
			progress.setIndeterminate(true);
			// Because the dialog is not cancelable, back-key handling is done by the key listener
			// below.
			progress.setCancelable(false);
			progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (loginAsy != null) {
							loginAsy.cancel(true);
						}
					}
					// Returning true consumes every key while the dialog is shown. Back also
					// cancels both the dialog and the running task.
					return true;
				}
			});
			dialog = progress;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
