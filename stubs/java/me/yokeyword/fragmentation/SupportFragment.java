/*
 * Stand-in for Fragmentation's SupportFragment (see SupportActivity): _mActivity, lazy init on the first time
 * the fragment is shown, start()/startForResult() that push a fragment over this one, and the back key.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean lazyInitDone;
    private Bundle lazySavedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazySavedState = savedInstanceState;
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchLazyInit();
        }
    }

    /** Lazy init runs once the view exists and neither this fragment nor a parent is hidden or off-page. */
    private void dispatchLazyInit() {
        if (getView() == null) {
            return;
        }
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return;
            }
        }
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(lazySavedState);
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).dispatchLazyInit();
            }
        }
    }

    /** Called once, the first time the fragment is visible to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Pushes toFragment over this fragment, in the same container, on the back stack. */
    public void start(SupportFragment toFragment) {
        FragmentManager manager = getFragmentManager();
        View view = getView();
        int containerId = view != null && view.getParent() instanceof View ? ((View) view.getParent()).getId() : getId();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerId, toFragment, toFragment.getClass().getName());
        transaction.hide(this);
        transaction.addToBackStack(toFragment.getClass().getName());
        transaction.commit();
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    /** The back key: child fragments first, then this fragment's own handling. */
    boolean dispatchBackPressed() {
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child instanceof SupportFragment && child.isVisible()
                    && ((SupportFragment) child).dispatchBackPressed()) {
                return true;
            }
        }
        return onBackPressedSupport();
    }

    /** Returns true when the fragment handled the back key itself. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
