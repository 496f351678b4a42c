/*
 * Hides plugin fragments while a FragmentManager saves its state. detachPluginFragments stores the
 * original lists in fields, and restorePluginFragments writes those stored references back later.
 * The two calls must come in pairs and in that order, as FragmentWrapper does around the save. A
 * second detach before the posted restore has run would read the filtered copies and store them as
 * the originals.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.norvarel.cydarex.plugin.utils.Reflector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在FragmentManager保存状态时，暂时从mActive、mAdded、mBackStack中移除插件fragment，
 * 保存结束后再恢复原来的内容。
 */
class FragmentStateSaver {

    private Handler mainHandler;
    private FragmentManager fragmentManager;
    private SparseArray<Fragment> activeFragments;
    private ArrayList<Fragment> addedFragments;
    private ArrayList<Object> backStackEntries;

    FragmentStateSaver(FragmentManager fragmentManager) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.fragmentManager = fragmentManager;
    }

    @SuppressWarnings("unchecked")
    void detachPluginFragments() {
        this.activeFragments = Reflector.QuietReflector.with(fragmentManager).field("mActive").get();
        this.addedFragments = Reflector.QuietReflector.with(fragmentManager).field("mAdded").get();
        this.backStackEntries = Reflector.QuietReflector.with(fragmentManager).field("mBackStack").get();
        if (activeFragments != null) {
            // Keys are kept. For example, active {0: A, 1: P, 2: B}, where P is a plugin fragment,
            // becomes {0: A, 2: B}.
            int size = activeFragments.size();
            SparseArray<Fragment> activeFragmentList = new SparseArray<>();

            for (int i = 0; i < size; i += 1) {
                Fragment fragment = activeFragments.valueAt(i);

                if (!(fragment instanceof PluginV4Fragment)) {
                    activeFragmentList.put(activeFragments.keyAt(i), fragment);
                }
            }
            Reflector.QuietReflector.with(fragmentManager).field("mActive").set(activeFragmentList);
        }

        // This local variable holds the filtered copy. The field of the same name still holds the
        // original list for the restore.
        ArrayList<Fragment> addedFragments = new ArrayList<>();
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<Fragment> it = this.addedFragments.iterator(); it.hasNext(); ) {
            Fragment fragment = it.next();
            if (!(fragment instanceof PluginV4Fragment)) {
                addedFragments.add(fragment);
            }
        }

        Reflector.QuietReflector.with(fragmentManager).field("mAdded").set(addedFragments);

        // A whole entry is dropped as soon as any of its ops, read through the private mOps and
        // fragment fields, targets a plugin fragment.
        if (backStackEntries != null) {
            // drop back stack entries that touch a plugin fragment
            ArrayList<Object> newEntries = new ArrayList<>();
            for (Object obj : backStackEntries
                    ) {
                ArrayList<Object> mOps = Reflector.QuietReflector.with(obj).field("mOps").get();
                boolean pluginV4 = false;
                for (Object op : mOps
                        ) {
                    Fragment fragment = Reflector.QuietReflector.with(op).field("fragment").get();
                    if (fragment instanceof PluginV4Fragment) {
                        pluginV4 = true;
                        break;
                    }
                }
                if (!pluginV4) {
                    newEntries.add(obj);
                }
            }
            Reflector.QuietReflector.with(fragmentManager).field("mBackStack").set(newEntries);
        }
    }

    /**
     * 将{@link #detachPluginFragments}保存的内容post到主线程末尾再恢复
     */
    void restorePluginFragments() {
        // Posting delays the restore until the current main-thread message has finished, so any
        // state saving still running in that message sees the filtered lists.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Reflector.QuietReflector.with(fragmentManager).field("mActive").set(activeFragments);
                Reflector.QuietReflector.with(fragmentManager).field("mAdded").set(addedFragments);
                Reflector.QuietReflector.with(fragmentManager).field("mBackStack").set(backStackEntries);
            }
        });
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    static int getThemeResource(Activity activity) {
        // Reads the activity's private mThemeResource field; any exception is printed and 0 is
        // returned instead.
        int temp = 0;
        try {
            temp = Reflector.with(activity).field("mThemeResource").get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

}
