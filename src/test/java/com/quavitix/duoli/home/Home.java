package com.quavitix.duoli.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.Const;
import com.quavitix.duoli.stubserver.StubServer;
import com.quavitix.duoli.ui.MainActivity;
import com.quavitix.duoli.ui.home.HomeFragment;
import com.quavitix.duoli.ui.home.HomeGymnasiumFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity shows it, for the tests of this package. */
final class Home {

    private Home() {
    }

    /** Puts back the location state a new process starts with (the tests share one JVM). */
    static void freshProcess() {
        Const.STATUS = false;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(BaseApplication.class, "getLocationSuccess", false);
        ReflectionHelpers.setStaticField(BaseApplication.class, "sBDLocation", null);
        ReflectionHelpers.setStaticField(HomeGymnasiumFragment.class, "BDSuccess", true);
        ReflectionHelpers.setStaticField(HomeGymnasiumFragment.class, "IS_NOW_COORDINATE", true);
    }

    static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.drain();
        return activity;
    }

    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainView);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Shows a page that no home tab holds today over the home tab, and waits for its answers. */
    static <T extends Fragment> T host(MainActivity activity, T page) {
        activity.getSupportFragmentManager().beginTransaction().add(R.id.mainView, page).commitNow();
        AppRun.drain();
        return page;
    }

    /** Destroys the page's view while the page itself is kept, as for a page on the back stack. */
    static void dropView(Fragment page) {
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
    }

    /** Whether a local broadcast with the action reaches any receiver. */
    static boolean heard(String action) {
        return LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action));
    }

    /** The text of the list's last row, the load-more row once a page is loading, failed or last. */
    static String lastRow(RecyclerView list) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView).getText().toString();
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.base_recycler_view);
    }

    /** Clicks the view (the row itself for View.NO_ID) of the row at the position, then waits for the answers. */
    static void tap(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == View.NO_ID ? row : row.findViewById(viewId)).performClick();
        AppRun.drain();
    }

    /** Scrolls to the end of the list, which asks for the next page, and waits for it. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        AppRun.drain();
        layOut(list);
    }

    /** Lays the list out tall enough to show every row. */
    static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        frame(view);
    }

    /** Lays the list out again at once, as the next frame does, before any answer is read. */
    static void frame(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
    }

    static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The titles of the rows laid out, in order. */
    static List<String> titles(RecyclerView list) {
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The like count the row shows. */
    static String likes(RecyclerView list, int position) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_like)).getText().toString();
    }

    /** Opens the area picker once the areas are read, turns its third wheel to the position and confirms, then waits for the answers. */
    static void pickArea(View chooser, int area) {
        long end = System.currentTimeMillis() + 20000;
        while (!(Boolean) ReflectionHelpers.getStaticField(HomeFragment.class, "isLoaded")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("areas not read");
            AppRun.drain();
        }
        chooser.performClick();
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) confirm.get(0).getParent().getParent()).getChildAt(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(area);
        confirm.get(0).performClick();
        AppRun.drain();
    }

    /** The latest request to the path. */
    static StubServer.Req last(StubServer server, String path) {
        List<StubServer.Req> requests = server.requests(path);
        return requests.get(requests.size() - 1);
    }
}
