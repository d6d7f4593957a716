package com.obrilor.sdk.internal.ui;

import androidx.fragment.app.Fragment;

/**
 * The SDK's page for switching accounts; Back from it returns to the login page.
 */
public class AccountSwitchFragment extends Fragment {
}
