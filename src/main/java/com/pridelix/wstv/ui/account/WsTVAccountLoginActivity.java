/*
 * Hosts the login fragments in R.id.fl_login, one per type: 0 for device login and 1 for
 * third-party login. Each fragment is created on first request and kept in fragmentsByType.
 * Switching hides every kept fragment and shows the target in one transaction. The back key
 * reports a cancelled login and closes the activity, and fragments switch type through
 * switchLoginType.
 */
package com.pridelix.wstv.ui.account;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.pridelix.component.blurry.BlurryUtils;
import com.pridelix.wstv.R;
import com.pridelix.wstv.model.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 * <p/>
 * 承载 登录类型的 Fragment
 */
public class WsTVAccountLoginActivity extends FragmentActivity implements OnFragmentInteractionListener
{
	// 0: device login, 1: third-party login
	private int loginType = 1;

	private Fragment currentFragment;
	private Map<Integer, Fragment> fragmentsByType = new HashMap<>();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wstv_account_login);

		// The map is a fresh field and so is always empty after a restore, which means a restored
		// activity closes itself instead of rebuilding its fragments.
		if (savedInstanceState != null && fragmentsByType.size() == 0)
		{
			finish();
		}
		else
		{
			// A cached blurred bitmap is used as the window background if one is present,
			// otherwise a fixed drawable.
			Bitmap bgBitmap = BlurryUtils.getCachedBitmap("WsTVAccountLoginActivity");
			if (bgBitmap != null)
			{
				getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bgBitmap));
			}
			else
			{
				getWindow().setBackgroundDrawableResource(R.drawable.bg_login_activity);
			}

			// Without the extra, the third-party screen, type 1, is shown.
			loginType = getIntent().getIntExtra("loginType", 1);

			showLoginType(loginType);
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;

		// Key code 4 is the Android back key.
		if (keyCode == 4)
		{
			AccountManager.notifyLoginCanceled();
			finish();

			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void hideAllFragments(FragmentTransaction ft)
	{
		int size = fragmentsByType.size();
		FragmentManager fm = getSupportFragmentManager();
		for (Integer key : fragmentsByType.keySet())
		{
			ft.hide(fragmentsByType.get(key));
		}
	}

	private void showLoginType(int loginType)
	{
		showFragment(loginType);
	}

	private void showFragment(int fragmentType)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		hideAllFragments(ft);

		// Reusing the stored fragment keeps its state, such as cached QR codes, between switches.
		Fragment targetFragment = fragmentsByType.get(fragmentType);
		if (null == targetFragment)
		{
			switch (fragmentType)
			{
				case 0:
					targetFragment = LoginByDeviceFragment.newInstance();
					break;

				case 1:
					targetFragment = LoginByThirdFragment.newInstance();
					break;
			}

			ft.add(R.id.fl_login, targetFragment, null);
			fragmentsByType.put(fragmentType, targetFragment);
		}

		if (null != currentFragment)
		{
			ft.hide(currentFragment);
		}

		currentFragment = targetFragment;
		ft.show(currentFragment);

		// Commits even after state is saved, accepting that this change may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override public void switchLoginType(int type)
	{
		showFragment(type);
	}

	@Override public void finish()
	{
		super.finish();
		// Clears the window background after finishing, dropping the reference to the background
		// drawable.
		getWindow().setBackgroundDrawable(null);
	}
}
