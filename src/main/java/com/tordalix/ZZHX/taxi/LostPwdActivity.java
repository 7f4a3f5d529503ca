/*
 * Password-recovery screen with a nickname field and a phone field. menuClick checks that both are
 * non-blank and shows a toast naming the first empty one. onCreateDialog builds dialog id 3, an
 * alert saying the password was sent, whose confirm button closes the screen.
 */
package com.tordalix.ZZHX.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.SysApplication;

import java.util.HashMap;

public class LostPwdActivity extends Activity {

	Context context;
	SysApplication sysApplication;
	EditText editNickname;
	EditText editPhone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taxi_lostpwd);
		context = this;
		sysApplication = (SysApplication) getApplication();

		// 初始化
		TextView txtTitle = (TextView) findViewById(R.id.title_text);
		txtTitle.setText("忘记密码");
		editNickname = (EditText) findViewById(R.id.user_name);
		editPhone = (EditText) findViewById(R.id.user_phone);

	}

	/**
	 * Only the confirm button is handled; clicks from any other view id do nothing.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String txtNickName = editNickname.getText().toString();
			String txtPhone = editPhone.getText().toString();
			// 验证
			if (txtNickName == null || txtNickName.trim().equals("")) {
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else if (txtPhone == null || txtPhone.trim().equals("")) {
				Toast.makeText(context, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				new HashMap<String, String>();
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		// show() already displays the alert inside onCreateDialog, and pressing the confirm button
		// finishes the activity.
		case 3:// 弹框
			AlertDialog.Builder builderA = new AlertDialog.Builder(context);
			builderA.setTitle("提示").setMessage("密码已发送至您的账号，请注意查收!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			dialog = builderA.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	public void back(View v) {
		finish();
	}
}
