// Stands in for Fragmentation's SupportFragment (me.yokeyword.fragmentation), which no registry
// serves; the code uses a fork with renamed members (opl, plllo, lopo, pp, oll).
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A page of a {@link SupportActivity}: starts other pages on top of itself (on the back stack),
 * pops itself, knows the page below it and hands a result back to the page that started it.
 */
public class SupportFragment extends Fragment {
    private FragmentAnimator fragmentAnimator;
    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    public FragmentAnimator onCreateFragmentAnimator() {
        if (getActivity() instanceof SupportActivity) {
            return ((SupportActivity) getActivity()).getFragmentAnimator();
        }
        return new FragmentAnimator();
    }

    /** The fork's name of onCreateFragmentAnimator. */
    public FragmentAnimator oll() {
        return onCreateFragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = oll();
        }
        return fragmentAnimator;
    }

    /** Back pressed while this page is on top: true keeps it (the activity does nothing more). */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The fork's name of onBackPressedSupport; the activity asks this one. */
    public boolean pp() {
        return onBackPressedSupport();
    }

    /** Starts the fragment on top of this one, on the back stack. */
    public void start(SupportFragment to) {
        String tag = to.getClass().getName();
        FragmentAnimator animator = getFragmentAnimator();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .hide(this)
                .add(getId(), to, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Starts the fragment; when it is popped, this one gets its result in onFragmentResult. */
    public void startForResult(SupportFragment to, int requestCode) {
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(to);
    }

    /** Pops this fragment and starts the given one in its place. */
    public void startWithPop(SupportFragment to) {
        String tag = to.getClass().getName();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.getBackStackEntryCount() > 0) {
            SupportFragment pre = opl();
            manager.popBackStack();
            if (pre != null) {
                transaction.hide(pre);
            }
            transaction.addToBackStack(tag);
        } else {
            transaction.remove(this);
        }
        transaction.add(getId(), to, tag).commitAllowingStateLoss();
    }

    /** Puts the fragment in this one's place in the container. */
    public void replaceFragment(SupportFragment to, boolean addToBackStack) {
        String tag = to.getClass().getName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(getId(), to, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** The fragment below this one (the previous page), or null when this is the root. */
    public SupportFragment opl() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.indexOf(this) - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** Pops the top page (the fork's name of pop). */
    public void plllo() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    /** Leaves this page: pops it, or finishes the host when it is the root. */
    public void lopo() {
        if (opl() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            plllo();
        }
    }

    /** Pops the pages above the first started page of the given class (and that page too if asked). */
    public void popTo(Class<?> target, boolean includeTarget) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (target.getName().equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        if (manager.getBackStackEntryCount() > 0 && !includeTarget
                && manager.findFragmentByTag(target.getName()) != null) {
            // the target is the root: pop everything above it
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** The result handed to the fragment that started this one for a result. */
    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** A fragment started by startForResult was popped. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The page became visible (resumed and not hidden, or shown again). */
    public void onPageShown() {
    }

    /** The page is no longer visible. */
    public void onPageHidden() {
    }

    /** New arguments for a page that is already on the stack. */
    public void onNewBundle(Bundle args) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onPageHidden();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageHidden();
        } else {
            onPageShown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SupportFragment target = resultTarget;
        resultTarget = null;
        if (target != null && target.isAdded() && !target.getActivity().isFinishing()) {
            target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    /** The fork's name of start. */
    public void pp(SupportFragment to) {
        start(to);
    }

    /** The fork's name of start with a pop flag: true closes this page first. */
    public void pp(SupportFragment to, boolean withPop) {
        if (withPop) {
            startWithPop(to);
        } else {
            start(to);
        }
    }

    /** The fork's name of onLazyInitView: the page is first shown (nothing more to do here). */
    public void llp(Bundle savedInstanceState) {
    }
}
