/*
 * A demo Activity that drives GameSdkProxy through a full session. onCreate asks the proxy to
 * initialise, and only its success callback reveals the login button; the login result comes back
 * through the UserListener methods, which switch to a panel of game buttons. Those buttons report
 * role creation, server entry and level-ups through setUserExtData and open a payment dialog, all
 * sharing the role and server fields. Each lifecycle method calls the superclass first and then
 * forwards to the proxy.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.sdmht.baidu.R;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.AntiAddictionCallBack;
import com.obratix.android.uo.callback.GameExitCallBack;
import com.obratix.android.uo.callback.InitCallBack;
import com.obratix.android.uo.callback.PayCallBack;
import com.obratix.android.uo.callback.RealNameRegCallBack;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;

import java.util.UUID;

public class GameActivity extends Activity implements UserListener {

	private TextView infoText;
	private Button loginButton;

	/**
	 * Null until createRole runs; levelUp and charge check it before use.
	 */
	private UserExtData.Role role;
	/**
	 * Built lazily with the same fixed values by createRole or chooseServer, and kept after that.
	 */
	private UserExtData.Server server;
	/**
	 * Assigned in onCreate; every lifecycle forwarder assumes it is non-null.
	 */
	GameSdkProxy gameSdkProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.printCurrentMethod();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// 初始化BSGameSDK
		infoText = findViewById(R.id.info);

		// If the package lookup fails, the name and version line is skipped, but the next line
		// still appends its text.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			infoText.setText(getString(info.applicationInfo.labelRes) + "v"
					+ info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Appended at once, before init has reported anything.
		infoText.append("\n初始化成功");
		loginButton = findViewById(R.id.login);

		// Only onSuccess shows the login button; onFinished ignores its error argument.
		GameSdkProxy.sharedInstance().init(this, new InitCallBack() {

			@Override
			public void onSuccess() {
				showLoginUI();
			}

			@Override
			public void onFinished(ObraTixError e) {
			}
		});

		gameSdkProxy = GameSdkProxy.sharedInstance();
		// Registering this activity routes login results to onLoginSuccess, onLoginFailed and
		// onLogout below.
		gameSdkProxy.setUserListener(this);
		gameSdkProxy.onCreate(this, savedInstanceState);
	}

	void showLoginUI() {
		// 登录按钮
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled while login is pending and is re-enabled only by
				// onLoginSuccess or onLoginFailed.
				v.setEnabled(false);
				loginButton.setText("正在登录");
				login();
			}
		});
	}

	void login() {
		LogUtils.printCurrentMethod();
		// 调用登录接口
		gameSdkProxy.login(this);
	}

	void logout() {
		LogUtils.printCurrentMethod();
		gameSdkProxy.logout(this);

	}

	/**
	 * Hides the game panel and shows the login button again; role and server keep their values for
	 * the next session.
	 */
	private void exitGame() {
		LogUtils.printCurrentMethod();
		infoText.append("\n账号登出！");
		findViewById(R.id.game).setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);

	}

	// 以下生命周期内必填回调
	@Override
	protected void onResume() {
		LogUtils.printCurrentMethod();
		super.onResume();
		gameSdkProxy.onResume(this);

	}

	@Override
	protected void onPause() {
		LogUtils.printCurrentMethod();
		super.onPause();
		gameSdkProxy.onPause(this);
	}

	@Override
	protected void onStart() {
		LogUtils.printCurrentMethod();
		super.onStart();
		gameSdkProxy.onStart(this);
	}

	@Override
	protected void onStop() {
		LogUtils.printCurrentMethod();
		super.onStop();
		gameSdkProxy.onStop(this);
	}

	@Override
	protected void onDestroy() {
		LogUtils.printCurrentMethod();
		super.onDestroy();
		gameSdkProxy.onDestroy(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.printCurrentMethod();
		super.onSaveInstanceState(outState);
		gameSdkProxy.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.printCurrentMethod();
		super.onActivityResult(requestCode, resultCode, data);
		gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LogUtils.printCurrentMethod();
		// super.onBackPressed is never called, so only the proxy's callbacks can close the
		// activity; onCancel leaves it open.
		gameSdkProxy.exit(this, new GameExitCallBack() {

			@Override
			public void onError(ObraTixError error) {
				GameActivity.this.finish();
			}

			@Override
			public void onGameExit() {
				GameActivity.this.finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Each call replaces role with a new object, so any earlier level-ups are lost.
	 */
	private void createRole() {

		// 创建角色
		role = new UserExtData.Role(120042342L, "哈哈哈哈", 1);
		// Creation time in whole seconds since the epoch: for example, 1,700,000,123,456 ms
		// becomes "1700000123".
		role.roleCreateTime = String.valueOf(System.currentTimeMillis() / 1000);

		if (server == null) {
			server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
		}

		infoText.append("\n角色：" + role.name);

		UserExtData userData = new UserExtData(UserExtData.Type.CreateRole, role, server,
				"vip0", 100);
		gameSdkProxy.setUserExtData(this, userData);
	}

	private void chooseServer() {
		// 进入游戏用来选择区服&区服改变
		if (server == null) {
			server = new UserExtData.Server("1002", "bili一区二服", "1234567", "天天一区");
		}

		infoText.append("\n区服：" + server.name);

		// role can still be null here if this runs before createRole, and it is passed on as it
		// is.
		UserExtData userData = new UserExtData(UserExtData.Type.EnterServer, role, server,
				"vip0", 100);
		gameSdkProxy.setUserExtData(this, userData);
	}

	private void levelUp() {
		if (role == null) {
			infoText.append("\n未选择角色");
		} else {
			// The level is changed in place, so later EnterServer or LevelUp events carry the new
			// value.
			role.level += 1;
			infoText.append("\n升级 lv" + role.level);

			// A non-null role means createRole has run, and that also set server.
			UserExtData userData = new UserExtData(UserExtData.Type.LevelUp, role, server,
					"vip0", 100);
			gameSdkProxy.setUserExtData(this, userData);
		}
	}

	private void charge() {

		// Payment needs a login plus both a server and a role; each missing piece gets its own
		// toast.
		if (gameSdkProxy.isLogin(this)) {
			if (server == null || role == null) {
				ToastUtil.showToast(this, "你还没选择服务器和角色");
			} else {
				View root = getLayoutInflater().inflate(
						R.layout.mydialog, null);
				final EditText feeText = root
						.findViewById(R.id.edit_fee);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The cancel button shares this listener but falls through without doing
						// anything.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							String feeStr = feeText.getText().toString().trim();
							// Empty or non-numeric input keeps the default, so "abc" charges 1
							// while "12" charges 12.
							int fee = 1;
							try {
								fee = Integer.parseInt(feeStr);
							} catch (Exception e) {
							}
							testCharge(fee);
						}
					}
				};

				new AlertDialog.Builder(this).setView(root).setTitle("充值测试")
						.setPositiveButton("去付款", listener)
						.setNegativeButton("取消", listener).setCancelable(true)
						.show();
			}
		} else {
			ToastUtil.showToast(this, "你还没登录");
		}
	}

	/**
	 * Called only from the dialog in charge, after it has checked that server and role are set.
	 * extInfo joins server id, role id and order number, for example "1002-120042342-<uuid>", and
	 * a fee of 5 is passed along with 500 as its fourth argument. All three payment callbacks are
	 * empty.
	 */
	void testCharge(int fee) {
		String gameName = "金币";
		// A new random UUID is used as the order number on every call.
		String orderNo = UUID.randomUUID().toString();
		// 服务器id-角色id-订单号
		String extInfo = server.id + "-" + role.id + "-" + orderNo;
		String des = "100金币";
		gameSdkProxy.pay(this, fee, gameName, fee * 100, orderNo, des, extInfo,
				new PayCallBack() {

					@Override
					public void onError(ObraTixError error) {
					}

					@Override
					public void onCheckVipCallBack(boolean isSuccess) {

					}
					@Override
					public void onCheckOrder(boolean isSuccess) {}

				});

	}

	void showGameUI() {
		loginButton.setVisibility(View.GONE);

		ViewGroup root = findViewById(R.id.game);
		root.setVisibility(View.VISIBLE);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One shared listener sends each click to an action by the button's id; unknown
				// ids do nothing.
				switch (v.getId()) {
				case R.id.createRole:
					createRole();
					break;
				case R.id.chooseServer:
					chooseServer();
					break;
				case R.id.levelUp:
					levelUp();
					break;
				case R.id.charge:
					charge();
					break;
				case R.id.logout:
					logout();
					break;

				default:
					break;
				}
			}
		};

		// Only direct Button children of the panel get the listener, so a button nested inside
		// another group is not wired.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof Button) {
				child.setOnClickListener(listener);
			}
		}
	}

	@Override
	public void onLoginSuccess(User user) {
		LogUtils.printCurrentMethod();
		// Re-enables the button that was disabled on click and relabels it for logging in again.
		loginButton.setEnabled(true);
		loginButton.setText("重新登录");
		ToastUtil.showToast(this, "登录成功：" + user.userID);

		infoText.append("\n欢迎您：" + user.userID + "-" + user.channelUID);
		showGameUI();
	}

	@Override
	public void onLoginFailed(ObraTixError error) {
		LogUtils.printCurrentMethod();
		loginButton.setEnabled(true);
		loginButton.setText("重新登录");
		ToastUtil.showToast(this, error.getErrorMessage() + "-"
				+ error.getErrorCode());
		infoText.append("\n登录游戏失败：" + error.getErrorCode() + "-"
				+ error.getErrorMessage());
	}

	@Override
	public void onLogout() {
		LogUtils.printCurrentMethod();
		ToastUtil.showToast(this, "登出成功");
		exitGame();
	}

	void antiAddiction() {
		gameSdkProxy.antiAddictionQuery(this, new AntiAddictionCallBack() {

			@Override
			public void onError(ObraTixError error) {
				
			}

			@Override
			public void onAntiAddictionCallBack(ObraTixError result) {
				// The anti-addiction result arrives as an ObraTixError whose message is shown both
				// in the info text and in a toast.
				infoText.append("\n防沉迷信息："+result.getErrorMessage());
				ToastUtil.showToast(GameActivity.this, result.getErrorMessage());
			}

		});
	}

	void realNameReg() {
		gameSdkProxy.realNameRegister(this, new RealNameRegCallBack() {

			@Override
			public void onSuccess() {
				// Both outcomes are only appended to the info text; no other state changes.
				infoText.append("\n实名制验证成功");
			}

			@Override
			public void onError(ObraTixError result) {
				infoText.append("\n实名制验证失败:" + result.getErrorMessage());
			}

		});
	}
}
