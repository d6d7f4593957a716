/*
 * Shows a QR code for third-party login and polls until it is scanned and confirmed. For the
 * selected type, QQ at first, requestQrCode fetches QR info through AccountManager, caches it per
 * type, enables only the types the reply lists, draws the code and starts polling. A Timer posts
 * message 0 to statusHandler each interval, and queryLoginStatus checks the cached guid of the
 * current type. Status 1 shows the scanned mark, status 2 finishes the activity, and error 7 stops
 * polling and opens the retry dialog. Focusing a type button switches type, reusing a cached code
 * or fetching one.
 */
package com.pridelix.wstv.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.wstv.R;
import com.pridelix.wstv.model.ApiCallback;
import com.pridelix.wstv.model.utils.LogUtils;
import com.pridelix.wstv.model.utils.QrCodeUtils;
import com.pridelix.wstv.model.account.AccountLoginQrInfoResEntity;
import com.pridelix.wstv.model.account.AccountLoginStatusResEntity;
import com.pridelix.wstv.model.account.AccountManager;
import com.pridelix.wstv.model.vms.VmsConfig;
import com.pridelix.wstv.model.volley.RequestParams;
import com.pridelix.wstv.ui.dialog.MessageDialog;
import com.pridelix.wstv.ui.utils.ToastUtils;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方登录 Fragment
 * <p/>
 * 二维码登录
 */
public class LoginByThirdFragment extends Fragment
{
	private ImageButton qqButton, weixinButton, weiboButton;
	private ArrayList<String> enabledTypes = null;
	/**
	 * Maps each type name to the id of its button, so updateTypeButtons can enable or disable
	 * buttons by name.
	 */
	private HashMap<String, Integer> typeViewIds = new HashMap<String, Integer>();
	/**
	 * Holds the last QR reply per type; a null entry means no code has been fetched yet for that
	 * type, and queryLoginStatus then sends no request.
	 */
	private HashMap<String, AccountLoginQrInfoResEntity> qrInfoByType = new HashMap<String, AccountLoginQrInfoResEntity>();
	private ImageView qrCodeView, shadowView, scannedView;
	private LinearLayout waitingLayout, loginTypeLayout;
	private TextView titleView, promptView;
	/**
	 * At most one timer and one task exist at a time: startPolling only creates them when
	 * pollTimer is null, and stopPolling and onStop null both.
	 */
	private Timer pollTimer;
	private TimerTask pollTask;

	private ImageButton changeLoginTypeButton;
	private View rootView;

	private OnFragmentInteractionListener listener;
	private MessageDialog messageDialog;

	private boolean viewsReady = false;

	/**
	 * Created with no explicit looper, so it runs on the thread that builds the fragment. The
	 * timer thread only sends message 0 here, and the status request is then made from this
	 * handler.
	 */
	private Handler statusHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					queryLoginStatus();
					break;
			}
		}
	};

	private Bitmap qrBitmap = null;

	private boolean loaded = false;
	/**
	 * Holds the current type. Every type-dependent step reads it at the moment it runs, so a tick
	 * after a switch checks the new type's guid.
	 */
	private String loginType = "QQ";

	public LoginByThirdFragment()
	{
		// Seeding each type with null lists all three types in qrInfoByType before any reply
		// arrives.
		typeViewIds.clear();
		typeViewIds.put("QQ", R.id.ibtn_login_by_third_type_qq);
		typeViewIds.put("WEIXIN", R.id.ibtn_login_by_third_type_weixin);
		typeViewIds.put("WEIBO", R.id.ibtn_login_by_third_type_weibo);

		qrInfoByType.clear();
		qrInfoByType.put("QQ", null);
		qrInfoByType.put("WEIXIN", null);
		qrInfoByType.put("WEIBO", null);
	}

	public static LoginByThirdFragment newInstance()
	{
		LoginByThirdFragment fragment = new LoginByThirdFragment();
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_login_by_third, container, false);

		initViews(rootView);

		return rootView;
	}

	/**
	 * State 0 shows the waiting layout, 1 shows the QR code, and 2 shows the QR code with the
	 * scanned mark; any other value changes nothing.
	 */
	private void setQrState(int state)
	{
		switch (state)
		{
			case 0:
				// waitting
				waitingLayout.setVisibility(View.VISIBLE);
				qrCodeView.setVisibility(View.GONE);
				promptView.setText(R.string.prompt_login_by_third_waitting);
				scannedView.setVisibility(View.GONE);
				break;

			case 1:
				// start
				waitingLayout.setVisibility(View.GONE);
				qrCodeView.setVisibility(View.VISIBLE);
				promptView.setText(R.string.prompt_login_by_third_start);
				scannedView.setVisibility(View.GONE);
				break;

			case 2:
				// scaned
				waitingLayout.setVisibility(View.GONE);
				qrCodeView.setVisibility(View.VISIBLE);
				promptView.setText(R.string.prompt_login_by_third_scaned);
				scannedView.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void initViews(View contentView)
	{
		viewsReady = true;

		changeLoginTypeButton = (ImageButton) rootView.findViewById(R.id.btn_login_by_third_change_login_type);

		titleView = (TextView) contentView.findViewById(R.id.tv_login_by_third_title);

		promptView = (TextView) contentView.findViewById(R.id.tv_login_by_third_prompt);
		promptView.setText(R.string.prompt_login_by_third_waitting);

		scannedView = (ImageView) contentView.findViewById(R.id.iv_login_by_third_scaned);

		qrCodeView = (ImageView) contentView.findViewById(R.id.iv_login_by_third_qrcode);

		waitingLayout = (LinearLayout) contentView.findViewById(R.id.llyt_login_by_third_waiting);

		shadowView = (ImageView) contentView.findViewById(R.id.iv_login_by_third_shadow);

		loginTypeLayout = (LinearLayout) contentView.findViewById(R.id.llyt_login_by_third_login_type);

		qqButton = (ImageButton) contentView.findViewById(R.id.ibtn_login_by_third_type_qq);
		// Focus is requested before the focus listeners are bound, so this does not trigger a type
		// switch; initViews fetches the QQ code itself below.
		qqButton.requestFocus();
		weiboButton = (ImageButton) contentView.findViewById(R.id.ibtn_login_by_third_type_weibo);
		weixinButton = (ImageButton) contentView.findViewById(R.id.ibtn_login_by_third_type_weixin);

		bindTypeFocus(qqButton, "QQ");
		bindTypeFocus(weiboButton, "WEIBO");
		bindTypeFocus(weixinButton, "WEIXIN");

		// Before any reply enabledTypes is null, so this disables all three buttons until the
		// first QR reply lists the supported types.
		updateTypeButtons();

		setQrState(0);
		updateLoginTypeUi();
		requestQrCode(loginType);
	}

	private void showQrCode(ImageView qrCodeView, String url)
	{
		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		LogUtils.debug("LoginByThirdFragment", "mScreenWidth = " + mScreenWidth);

		try
		{
			// The code is sized to half the screen width: a 1920-pixel-wide screen gives a
			// 960-pixel code.
			qrBitmap = QrCodeUtils.createQrCode(url, mScreenWidth / 2, true);
			if (qrBitmap != null)
			{
				if (null != qrCodeView)
				{
					qrCodeView.setImageBitmap(qrBitmap);
				}
			}
		}
		catch (WriterException e)
		{
			// A WriterException is only printed, and the image view keeps its previous content.
			e.printStackTrace();
		}
	}

	private void requestQrCode(final String type)
	{
		Intent intent = getActivity().getIntent();
		String appKey = intent.getStringExtra("appKey");
		String channelId = intent.getStringExtra("channelId");

		String url = VmsConfig.getUrl(getActivity(), RequestParams.ACCOUNT_QUERY_THIRD_LOGIN_INFO);
		AccountManager.queryThirdLoginQrInfo(getActivity(), url, appKey, channelId, type,
				new ApiCallback<AccountLoginQrInfoResEntity>()
				{
					@Override public boolean onRequestFail(int errorCode, Throwable error)
					{
						// Polling stops on failure; retrying from the dialog requests the code
						// again.
						stopPolling();

						String strError = null;
						if (errorCode == -1)
						{
							strError = "网络请求失败，请重试！";
						}
						// For codes other than -1 the message is null, and showErrorDialog
						// replaces it with the generic text.
						showErrorDialog(strError);

						return false;
					}

					@Override public boolean onJsonSuccess(AccountLoginQrInfoResEntity o)
					{
						if (getActivity() != null && !getActivity().isFinishing())
						{
							qrInfoByType.put(type, o);
							// The supported type list is taken from each reply, so the latest
							// reply decides which buttons are enabled.
							enabledTypes = o.getSupportTypes();
							updateTypeButtons();
							// A reply for a type that the user has left is kept, not shown.
							if (!type.equals(loginType))
							{
								return false;
							}
							setQrState(1);
							showQrCode(qrCodeView, o.getUrl());
							startPolling();
						}

						return false;
					}
				});
	}

	private void updateTypeButtons()
	{
		// A type is enabled, focusable and clickable only when the last reply lists it.
		// Non-focusable buttons cannot take focus, so their focus listeners do not switch to an
		// unlisted type.
		for (String type : typeViewIds.keySet())
		{
			if (null != enabledTypes && enabledTypes.contains(type))
			{
				rootView.findViewById(typeViewIds.get(type)).setEnabled(true);
				rootView.findViewById(typeViewIds.get(type)).setFocusable(true);
				rootView.findViewById(typeViewIds.get(type)).setClickable(true);
			}
			else
			{
				rootView.findViewById(typeViewIds.get(type)).setEnabled(false);
				rootView.findViewById(typeViewIds.get(type)).setFocusable(false);
				rootView.findViewById(typeViewIds.get(type)).setClickable(false);
			}
		}
	}

	private void showErrorDialog(String error)
	{
		// One dialog is reused: it is built on first use, or dismissed and refilled if it is
		// already showing. Without an activity, nothing is shown.
		if (messageDialog == null)
		{
			if (getActivity() == null)
			{
				return;
			}
			messageDialog = new MessageDialog(getActivity());
		}
		else if (messageDialog.isShowing())
		{
			messageDialog.dismiss();
		}
		if (TextUtils.isEmpty(error))
		{
			error = "请求失败，请重试！";
		}
		messageDialog.getMessageView().setText(error);
		messageDialog.getRetryButton().setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Retry returns to the waiting state and fetches a new code for the current type;
				// polling restarts when the reply arrives.
				messageDialog.dismiss();
				setQrState(0);
				updateLoginTypeUi();
				requestQrCode(loginType);
			}
		});

		messageDialog.getExitButton().setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				messageDialog.dismiss();
				// Clearing the field makes the next error build a fresh dialog.
				messageDialog = null;

				getActivity().finish();

				AccountManager.notifyLoginCanceled();
			}
		});

		messageDialog.show();
	}

	private void updateLoginTypeUi()
	{
		// Each of the three types sets its title and its own shadow and background drawables; any
		// other value leaves the views unchanged.
		switch (loginType)
		{
			case "QQ":
				titleView.setText("QQ账号登录");
				shadowView.setBackgroundResource(R.drawable.iv_login_by_third_shadow_top);
				loginTypeLayout.setBackgroundResource(R.drawable.bg_login_by_third_type_top);
				break;

			case "WEIXIN":
				titleView.setText("微信账号登录");
				shadowView.setBackgroundResource(R.drawable.iv_login_by_third_shadow_middle);
				loginTypeLayout.setBackgroundResource(R.drawable.bg_login_by_third_type_middle);
				break;

			case "WEIBO":
				titleView.setText("微博账号登录");
				shadowView.setBackgroundResource(R.drawable.iv_login_by_third_shadow_bottom);
				loginTypeLayout.setBackgroundResource(R.drawable.bg_login_by_third_type_bottom);
				break;
		}
	}

	private void startPolling()
	{
		if (pollTimer == null)
		{
			pollTimer = new Timer();
			pollTask = new TimerTask()
			{
				@Override public void run()
				{
					statusHandler.sendEmptyMessage(0);
				}
			};
			// The interval is read as seconds: a value of 3 gives 3000 ms, with the first tick
			// after one interval and then one tick per interval.
			long interval = Long.valueOf(VmsConfig.getQueryInterval(getActivity())) * 1000;
			pollTimer.schedule(pollTask, interval, interval);
		}
	}

	private void stopPolling()
	{
		if (pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}

		if (pollTask != null)
		{
			pollTask.cancel();
			pollTask = null;
		}

		// Removes any tick already queued on the handler, so no status query runs after stopping.
		statusHandler.removeCallbacksAndMessages(null);
	}

	private void queryLoginStatus()
	{
		LogUtils.debug("LoginByThirdFragment", "Query login status: mLoginMode = " + loginType);
		if (getActivity() != null)
		{
			// Uses the cached reply for the type that is current at tick time; with no reply or no
			// guid, the tick does nothing.
			AccountLoginQrInfoResEntity accountLoginQrInfoResEntity = qrInfoByType.get(loginType);
			if (accountLoginQrInfoResEntity != null)
			{
				String guid = accountLoginQrInfoResEntity.getGuid();
				if (guid != null)
				{
					AccountManager.checkThirdLoginStatus(getActivity(), guid,
							new ApiCallback<AccountLoginStatusResEntity>()
							{
								// Failures other than code 7 are only logged, so polling
								// continues.
								@Override public boolean onRequestFail(int errorCode, Throwable error)
								{
									LogUtils.debug("LoginByThirdFragment", "onRequestFail, code = " + errorCode);
									// 7: the QR code guid has expired
									if (errorCode == 7)
									{
										stopPolling();
										showErrorDialog(
												getActivity().getResources().getString(R.string.title_third_login_guid_due));
									}
									return false;
								}

								@Override public boolean onJsonSuccess(AccountLoginStatusResEntity o)
								{
									LogUtils.debug("LoginByThirdFragment", "onJsonSuccess");
									if (o != null)
									{
										String mStatus = o.getStatus();
										// Status 2 ends the flow; polling stops before the
										// activity finishes.
										if (mStatus.equals("2"))
										{
											stopPolling();

											ToastUtils.show(getActivity(), getString(R.string.toast_login_success));

											getActivity().finish();
										}
										else if (mStatus.equals("1"))
										{
											// Status 1 marks the code as scanned; any other status
											// leaves the screen unchanged.
											setQrState(2);
										}
									}
									return false;
								}
							});
				}
			}
		}
	}

	void bindTypeFocus(ImageButton button, final String type)
	{
		button.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Polling stops first, so it either restarts with a full interval for the new
					// type or stays off until the new type's code arrives.
					stopPolling();
					loginType = type;
					updateLoginTypeUi();
					setQrState(0);
					// The cache decides the path: a stored reply is shown at once, and otherwise
					// requestQrCode fetches one and starts polling itself.
					if (qrInfoByType.get(type) == null)
					{
						requestQrCode(loginType);
					}
					else
					{
						setQrState(1);
						showQrCode(qrCodeView, qrInfoByType.get(type).getUrl());
						startPolling();
					}
				}
			}
		});
	}

	@Override public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			listener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(
					context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override public void onStop()
	{
		super.onStop();

		// Stops the timer and cancels both tagged requests when the fragment stops.
		if (pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}

		if (pollTask != null)
		{
			pollTask.cancel();
			pollTask = null;
		}

		AccountManager.cancelRequest(getActivity(), "third_login_request");
		AccountManager.cancelRequest(getActivity(), "check_third_login_state_request");
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Recycles the last QR bitmap and drops queued ticks when the fragment is destroyed.
		if (qrBitmap != null && !qrBitmap.isRecycled())
		{
			qrBitmap.recycle();
			qrBitmap = null;
		}
		statusHandler.removeCallbacksAndMessages(null);
		System.gc();
	}

	@Override public void onHiddenChanged(boolean hidden)
	{
		LogUtils.debug("LoginByThirdFragment", "hidden = " + hidden + ", mCurLoginType = " + loginType);
		// The activity hides this fragment when switching types; hiding stops polling and showing
		// starts it again.
		if (hidden)
		{
			stopPolling();
		}
		else
		{
			startPolling();
		}
	}

	@Override public void onResume()
	{
		super.onResume();
		// Starts polling on every resume; before a QR reply exists, the ticks find no cached guid
		// and send nothing.
		startPolling();
	}
}
