/*
 * Declares one callback per Activity or Fragment lifecycle stage, from attach and create through
 * view creation, start, resume, pause, stop and restart to view destruction, destroy and detach,
 * each receiving that stage's arguments.
 */
package com.quavitix.duoli.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface LifeCycleListener {
    void onStart();
    void onStop();
    void onDestroy();
    void onCreate(Bundle savedInstanceState);
    void onActivityCreated(Bundle savedInstanceState);
    void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void onResume();
    void onPause();
    void onRestart();
    void onDestroyView();

    void onDetach();

    void onAttach(AppCompatActivity activity);
}
