package com.daldebex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.net.Daldebex;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// Register and login against the stand-in server.
public class AccountTest extends AppRun {

	private static String login(String name, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", name);
		map.put("password", password);
		return new Daldebex().Login(map);
	}

	private static void type(RegistActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registerKeepsTheUserOnlyWhenThePasswordsAgree() {
		String name = "reg" + System.nanoTime();
		RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(register, R.id.username_register_et, name);
		type(register, R.id.password_register_et, "secret");
		type(register, R.id.repass_register_et, "other");
		register.findViewById(R.id.regist_register_btn).performClick();
		assertEquals(app.getString(R.string.password_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("{\"success\":\"0\"}", login(name, "secret"));

		type(register, R.id.repass_register_et, "secret");
		register.findViewById(R.id.regist_register_btn).performClick();
		assertEquals("{\"success\":\"1\"}", login(name, "secret"));
		register.findViewById(R.id.login_register_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity());
	}

	@Test
	public void loginSendsTheTypedNameAndPasswordAndRegisterOpensRegistration() {
		String name = "log" + System.nanoTime();
		new Daldebex().Register(new HashMap<String, String>(Map.of("username", name, "password", "pw")));
		RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
		register.findViewById(R.id.login_register_btn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
		((EditText) login.findViewById(R.id.username_login_et)).setText(name);
		((EditText) login.findViewById(R.id.pass_login_et)).setText("pw");
		login.findViewById(R.id.submit_login_btn).performClick();
		assertEquals("{\"success\":\"1\"}", ReflectionHelpers.getField(login, "backstr"));
		((EditText) login.findViewById(R.id.pass_login_et)).setText("wrong");
		login.findViewById(R.id.submit_login_btn).performClick();
		assertEquals("{\"success\":\"0\"}", ReflectionHelpers.getField(login, "backstr"));
		login.findViewById(R.id.regist_login_btn).performClick();
		assertEquals(RegistActivity.class.getName(), nextActivity());
	}
}
