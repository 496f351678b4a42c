/*
 * Host-side fragment that stands in for a plugin fragment. onCreateView inflates a container
 * layout and sets up a FragmentStateSaver for the child manager. onViewCreated then loads the
 * plugin class named in the arguments and places an instance of it in that container. Visibility
 * hints and hidden changes are forwarded to the plugin fragment, and state saving is wrapped by
 * the saver's detach and restore.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.plugin.exception.LoadException;
import com.norvarel.cydarex.plugin.exception.PluginException;
import com.norvarel.cydarex.plugin.framework.PluginManager;

import cydarex.jifen.com.library.R;

public class FragmentWrapper extends Fragment {
    private FragmentStateSaver stateHelper;
    private FragmentManager childFragmentManager;

    @Nullable
    private Fragment pluginFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.childFragmentManager = getChildFragmentManager();
        // The saver is created here because it needs the child manager. Until this runs the saver
        // is null, which onSaveInstanceState checks for.
        stateHelper = new FragmentStateSaver(childFragmentManager);

        // 获取布局
        View view = inflater.inflate(R.layout.fragment_wrapper, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            @SuppressWarnings("TypeMayBeWeakened")
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
            // A fragment already in the container, such as one the child manager restored, is
            // reused instead of creating a second instance.
            if (null == fragment) {
                // newInstance needs a public no-argument constructor on the plugin class. The
                // wrapper's own arguments are passed on unchanged.
                fragment = loadPluginFragmentClass().newInstance();

                Bundle args = getArguments();

                if (args != null) {
                    fragment.setArguments(args);
                }

                pluginFragment = fragment;

                // replace fragment
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, pluginFragment)
                        .commit();
            } else {
                pluginFragment = fragment;
            }
        } catch (Exception e) {
            // Failures are only printed. pluginFragment then stays null, and the forwarding
            // methods fall back to the default behaviour.
            e.printStackTrace();
        }

    }

    private Class<Fragment> loadPluginFragmentClass() throws Exception {
        Class<Fragment> clazz;
        Bundle args = getArguments();
        if (args == null) {
            throw new PluginException("no trace to find any fragment class");
        }
        // Both keys come from the wrapper's arguments. A package not registered with PluginManager
        // raises LoadException before any class is loaded.
        String packageName = args.getString("fragment_package");
        String fullName = args.getString("fragment_class");
        if (PluginManager.hasPlugin(packageName)) {
            clazz = (Class<Fragment>) PluginManager.loadClass(packageName, fullName);
        } else {
            throw new LoadException("fragment contains class not installed: " + fullName + " packageName: " + packageName);
        }
        return clazz;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (stateHelper != null) {
            // While the superclass saves state, the child manager's lists contain no plugin
            // fragments. The restore is posted, so it runs afterwards.
            stateHelper.detachPluginFragments();
        }

        super.onSaveInstanceState(outState);

        if (stateHelper != null) {
            stateHelper.restorePluginFragments();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return pluginFragment != null ? pluginFragment.getUserVisibleHint() : super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (pluginFragment != null) {
            pluginFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A non-null pluginFragment means onCreateView has already run, so childFragmentManager is
        // set. commitAllowingStateLoss lets the transaction commit even after state has been
        // saved.
        if (pluginFragment == null) {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (hidden) {
            transaction.hide(pluginFragment);
        } else {
            transaction.show(pluginFragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
