/*
 * Base for the search result fragments held by the search screen: it captures the host as a search
 * callback and declares the search, retry, empty-check, reset and reload operations the host
 * calls.
 */
package com.m1905.tv.ui.search;

import android.content.Context;

import com.pridelix.wscommontv.ui.LceBaseFragment;

public abstract class SearchBaseFragment extends LceBaseFragment {

    protected SearchCallback activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback, or this cast throws when the fragment is
        // attached.
        activity = (SearchCallback) getActivity();
    }

    public abstract void search(String keywords);
    public abstract void retry();
    public abstract boolean isEmpty();
    public abstract void reset();
    public abstract void reload();

    @Override
    public void reloadData() {

    }
}
