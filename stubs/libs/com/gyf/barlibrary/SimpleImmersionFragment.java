// Stand-in for ImmersionBar barlibrary 2.3.x (com.gyf.barlibrary): only what this app calls.
package com.gyf.barlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Calls initImmersionBar() once the host activity exists and whenever the fragment becomes visible. */
public abstract class SimpleImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            initImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getView() != null) {
            initImmersionBar();
        }
    }
}
