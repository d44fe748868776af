/*
 * Walks GameActivity through one session in a fixed order: start, login, create role, choose
 * server, level up, charge 6, logout, back. Each step needs the earlier ones, such as a login
 * before a role or a role before a charge. Every step waits until SdkServer holds the matching
 * record or the screen changed, then prints. The only checks are those waits.
 */
package com.obratix.uo.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.sdmht.baidu.R;
import com.obratix.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/**
 * The demo's start under Robolectric, its host here: the replacement server from stubs/ answers
 * the SDK's calls and the Baidu stand-in signs in. Presses each button as a user would and prints
 * the info text and the last toast after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
	private GameActivity activity;

	@Test
	public void run() {
		final SdkServer server = TestEnv.server();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The first step waits for both the login button and an activate record.
		step("start", () -> shown(R.id.login) && server.records("activate").size() > 0);
		press(R.id.login, () -> shown(R.id.game));
		press(R.id.createRole, () -> server.records("role").size() > 0);
		press(R.id.chooseServer, () -> server.records("zone").size() > 0);
		// Level up has nothing to wait for, so its condition is simply true and it prints at once.
		press(R.id.levelUp, () -> true);
		activity.findViewById(R.id.charge).performClick();
		// The charge button opens an AlertDialog, which ShadowDialog returns as the latest dialog.
		// The fee is typed into it before the positive button is pressed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_fee)).setText("6");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for both the order record and a pay report in collect.
		step("charge 6", () -> server.records("order").size() > 0 && collected(server, "pay"));
		press(R.id.logout, () -> shown(R.id.login));
		// A back press needs both the down and the up event before the activity starts finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		step("back", activity::isFinishing);
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean collected(SdkServer server, String action) {
		return server.records("collect").stream().anyMatch(r -> action.equals(r.get("actionname")));
	}

	private void press(int id, BooleanSupplier answered) {
		TextView button = activity.findViewById(id);
		// The label is read before the click and used as the step's name.
		String label = button.getText().toString();
		button.performClick();
		step(label, answered);
	}

	private void step(String name, BooleanSupplier answered) {
		TestEnv.await(answered);
		System.out.println("== " + name + " ==\n" + ((TextView) activity.findViewById(R.id.info)).getText()
				+ "\n[toast] " + ShadowToast.getTextOfLatestToast() + "\n");
	}
}
