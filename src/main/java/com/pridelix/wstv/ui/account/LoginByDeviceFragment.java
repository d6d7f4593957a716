/*
 * Shows the device-login screen with two image buttons. The device button opens a loading dialog
 * and calls AccountManager.loginByDevice with the appKey, channelId and channelAccountId extras of
 * the host activity's intent. Its callback dismisses the dialog, shows a toast, and finishes the
 * activity on success. The other button asks the host, reached through
 * OnFragmentInteractionListener, to switch to type 1, the third-party screen. When the fragment
 * stops, the tagged login request is cancelled.
 */
package com.pridelix.wstv.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pridelix.wstv.R;
import com.pridelix.wstv.model.ApiCallback;
import com.pridelix.wstv.model.account.AccountInfoResEntity;
import com.pridelix.wstv.model.account.AccountManager;
import com.pridelix.wstv.ui.dialog.LoadingDialog;
import com.pridelix.wstv.ui.utils.ToastUtils;

/**
 * 设备登录 Fragment
 */
public class LoginByDeviceFragment extends Fragment
{
	/**
	 * Set in onAttach and cleared in onDetach, so click handlers check it for null before use.
	 */
	private OnFragmentInteractionListener listener;

	private View contentView;
	private ImageButton deviceLoginButton;
	private ImageButton thirdLoginButton;

	/**
	 * A new dialog is made for each login attempt, and both callback branches dismiss it through
	 * dismissSafely.
	 */
	private LoadingDialog loadingDialog;

	public LoginByDeviceFragment()
	{
	}

	public static LoginByDeviceFragment newInstance()
	{
		LoginByDeviceFragment fragment = new LoginByDeviceFragment();
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.fragment_login_by_device, container, false);

		initViews(contentView);
		// Runs after initViews because it looks up tip images in contentView, which is assigned
		// just above.
		showLoginTip();

		return contentView;
	}

	private void initViews(View contentView)
	{
		deviceLoginButton = (ImageButton) contentView.findViewById(R.id.ibtn_device_login);
		thirdLoginButton = (ImageButton) contentView.findViewById(R.id.ibtn_third_login);

		// 设备登录
		deviceLoginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				login();
			}
		});

		// 第三方登录
		thirdLoginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (null != listener)
				{
					listener.switchLoginType(1);
				}
			}
		});
	}

	private void showLoginTip()
	{
		String loginType = AccountManager.getLoginType(getActivity());
		// Only the two stored values login_type_device and login_type_third make a tip visible;
		// any other value leaves both tips untouched.
		if (loginType.equals("login_type_device"))
		{
			contentView.findViewById(R.id.iv_login_tip_device).setVisibility(View.VISIBLE);
		}
		else if (loginType.equals("login_type_third"))
		{
			contentView.findViewById(R.id.iv_login_tip_third).setVisibility(View.VISIBLE);
		}
	}

	private void login()
	{
		// show loading dialog
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		loadingDialog.setLoadingText("登录中...");

		// Extras that are absent from the intent come back as null and are passed on unchanged.
		Intent intent = getActivity().getIntent();
		final String appKey = intent.getStringExtra("appKey");
		final String channelId = intent.getStringExtra("channelId");
		final String channelAccountId = intent.getStringExtra("channelAccountId");

		AccountManager.loginByDevice(getActivity(), appKey, channelId, channelAccountId, new ApiCallback<AccountInfoResEntity>()
		{
			@Override public boolean onRequestFail(int errorCode, Throwable error)
			{
				// dismiss loading dialog
				LoadingDialog.dismissSafely(loadingDialog);

				String errorTip = null;
				// Error code -1 gets the network message; every other code gets the generic retry
				// message.
				if (errorCode == -1)
				{
					errorTip = "网络请求失败，请重试！";
				}
				else
				{
					errorTip = "请求失败，请重试！";
				}
				ToastUtils.show(getActivity(), errorTip);
				return false;
			}

			@Override public boolean onJsonSuccess(AccountInfoResEntity o)
			{
				// dismiss loading dialog
				LoadingDialog.dismissSafely(loadingDialog);

				// A null entity still dismisses the dialog, but it shows nothing and keeps the
				// screen open.
				if (null != o)
				{
					ToastUtils.show(getActivity(), "登录成功");

					getActivity().finish();
				}

				return false;
			}
		});
	}

	@Override public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement the listener; attaching to any other context throws at once.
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

		// Cancels the device login request by its tag when the fragment stops.
		AccountManager.cancelRequest(getActivity(), "device_login_request");
	}
}
