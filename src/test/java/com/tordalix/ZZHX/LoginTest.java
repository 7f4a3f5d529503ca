/*
 * Tests the login screen and the registration and lost-password forms under Robolectric: restoring
 * remembered credentials, the failure toast after a login request, validation toasts given one at
 * a time in a fixed order, and the radio icons swapping. A drawable is identified by the resource
 * id Robolectric recorded when creating it, read through icon and the image checks.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZZHX.taxi.LostPwdActivity;
import com.tordalix.ZZHX.taxi.RegistActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	/**
	 * Returns the resource id of the left compound drawable, so a toggle's state can be read from
	 * which icon it shows.
	 */
	private static int icon(TextView view) {
		return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/**
	 * Sets text directly, with no key events, on the EditText with the given id.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void restoresSavedCredentialsAndFailsThroughTheHiddenAddress() throws Exception {
		// Preferences are written before the screen is built, since it reads them during setup to
		// fill both fields.
		RuntimeEnvironment.getApplication().getSharedPreferences("ZHHX", Context.MODE_PRIVATE).edit()
				.putBoolean("loginRemember", true).putString("loginPhone", "13800000000")
				.putString("loginPwd", "secret").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("13800000000", HomeTest.text(login, R.id.edit_phone));
		assertEquals("secret", HomeTest.text(login, R.id.edit_pwd));
		TextView remember = (TextView) login.findViewById(R.id.rememberPwd);
		// The toggle starts with the u icon when remembering is on, and one click swaps it to the
		// d icon.
		assertEquals(R.drawable.radio1_btn_u, icon(remember));
		remember.performClick();
		assertEquals(R.drawable.radio1_btn_d, icon(remember));
		// No server is started, so the request fails in the background and the test polls until
		// the failure toast is the latest.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "登入失败，请稍后再试。。".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void refusesEmptyFieldsAndOpensRegistration() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("您未填写手机号码", ShadowToast.getTextOfLatestToast());
		// The phone is reported before the password, so filling it exposes the next check.
		type(login, R.id.edit_phone, "13800000000");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("您未填写会员密码", ShadowToast.getTextOfLatestToast());
		assertEquals(RegistActivity.class.getName(), HomeTest.click(login, R.id.btn_regist).getComponent().getClassName());
	}

	@Test
	public void registrationChecksItsFieldsInOrder() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String[] toasts = { "請輸入暱稱", "請輸入郵件", "請輸入密碼", "請輸入確認密碼", "2次密码輸入不一致", "請輸入確認电话" };
		int[] fields = { R.id.txtName, R.id.txtMail, R.id.txtPwd, R.id.txtCPwd, R.id.txtCPwd, R.id.txtPhone };
		String[] values = { "小明", "a@b.c", "pw", "pw2", "pw", "" };
		// Each round clicks submit, expects the toast for the first unmet rule, then fills the
		// field that rule names; round four sets a mismatched confirmation, round five corrects
		// it, and the phone stays empty.
		for (int i = 0; i < toasts.length; i++) {
			regist.findViewById(R.id.btn_sure).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(regist, fields[i], values[i]);
		}
		// Picking the second radio gives it the d icon and resets the first to u, so only one
		// shows as selected.
		regist.findViewById(R.id.btn_radio2).performClick();
		assertEquals(R.drawable.taxi_radio1_btn_d,
				shadowOf(((ImageView) regist.findViewById(R.id.img_radio2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.taxi_radio1_btn_u,
				shadowOf(((ImageView) regist.findViewById(R.id.img_radio1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lostPasswordChecksNicknameThenPhone() {
		LostPwdActivity lost = Robolectric.buildActivity(LostPwdActivity.class).setup().get();
		lost.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// A nickname padded with spaces passes, so the next toast asks for the phone.
		type(lost, R.id.user_name, " 小明 ");
		lost.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
	}
}
