/*
 * Wraps the owner activity's existing fragment host so that a plugin fragment's context is the
 * wrapper, while the activity's host keeps doing the real work. The constructor hands the
 * wrapper's activity, the wrapper itself as context, and origin's handler and window animations to
 * the super constructor. After that, every override forwards to origin except the inflater, which
 * is rebound to the wrapper. The only state is the two final fields, and both are set once during
 * construction.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.cydarex.plugin.framework.runtime.fragment.ActivityWrapperForFragment;

/**
 * Host callback for a plugin fragment: the fragment's context is the plugin-bound activity wrapper,
 * its inflater inflates against the plugin's resources, and everything else is handed on to the
 * original host of the owner activity. Lives in the support package to reach the host's
 * package-private constructor and fragment manager.
 */
public class PluginV4FragmentHostCallback extends FragmentHostCallback<Object> {

    /**
     * The host that receives each forwarded call; because it owns the fragment manager, fragments
     * handled through this callback live in the activity's own manager.
     */
    private final FragmentHostCallback origin;
    private final ActivityWrapperForFragment wrapper;

    public PluginV4FragmentHostCallback(FragmentHostCallback origin, ActivityWrapperForFragment wrapper) {
        // The handler comes from origin, so work posted through this host goes to the same handler
        // as the activity's own fragment work.
        super(wrapper.getActivity(), wrapper, origin.getHandler(), origin.onGetWindowAnimations());
        this.origin = origin;
        this.wrapper = wrapper;
    }

    @Override
    public Object onGetHost() {
        return origin.onGetHost();
    }

    @Override
    public LayoutInflater onGetLayoutInflater() {
        // Builds a new inflater on each call, leaving origin's inflater unchanged, so layout ids
        // are resolved through the wrapper's resources and class loader.
        return origin.onGetLayoutInflater().cloneInContext(wrapper);
    }

    @Override
    FragmentManagerImpl getFragmentManagerImpl() {
        return origin.getFragmentManagerImpl();
    }

    @Override
    void onAttachFragment(Fragment fragment) {
        origin.onAttachFragment(fragment);
    }

    @Override
    public boolean onShouldSaveFragmentState(Fragment fragment) {
        return origin.onShouldSaveFragmentState(fragment);
    }

    @Override
    public void onSupportInvalidateOptionsMenu() {
        origin.onSupportInvalidateOptionsMenu();
    }

    @Override
    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        origin.onStartActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public void onStartIntentSenderFromFragment(Fragment fragment, IntentSender intent, int requestCode,
                                                Intent fillInIntent, int flagsMask, int flagsValues,
                                                int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        origin.onStartIntentSenderFromFragment(fragment, intent, requestCode, fillInIntent, flagsMask, flagsValues,
                extraFlags, options);
    }

    @Override
    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        origin.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
    }

    @Override
    public boolean onShouldShowRequestPermissionRationale(String permission) {
        return origin.onShouldShowRequestPermissionRationale(permission);
    }

    @Override
    public boolean onHasWindowAnimations() {
        return origin.onHasWindowAnimations();
    }

    @Override
    public View onFindViewById(int id) {
        // Ids are looked up in origin's views, so a container id given for a plugin fragment must
        // exist in the host layout.
        return origin.onFindViewById(id);
    }

    @Override
    public boolean onHasView() {
        return origin.onHasView();
    }
}
