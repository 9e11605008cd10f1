// Stands in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), which no registry
// serves; the code uses a fork with renamed members (showRootFragment, startFragment).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Host of a stack of {@link SupportFragment}s in one container: a root fragment, fragments started
 * on top of it (each on the back stack), back handled by the top fragment first, then by popping,
 * then by finishing the activity.
 */
public class SupportActivity extends FragmentActivity {
    private FragmentAnimator fragmentAnimator;
    private int containerId;

    /** The animator the fragments of this activity use unless they make their own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator.copy();
    }

    /** Shows the root fragment in the container (not on the back stack). */
    public void showRootFragment(int containerId, SupportFragment fragment) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Starts the fragment on top of the current one; withPop pops the current one first. */
    public void startFragment(SupportFragment fragment, boolean withPop) {
        SupportFragment top = getTopFragment();
        if (top == null) {
            showRootFragment(containerId, fragment);
        } else if (withPop) {
            top.startWithPop(fragment);
        } else {
            top.start(fragment);
        }
    }

    /** The fragment on top of the stack, or null. */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.pp()) {
            return;
        }
        super.onBackPressed();
    }
}
