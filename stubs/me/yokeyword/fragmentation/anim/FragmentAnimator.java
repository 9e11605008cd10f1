// Stands in for Fragmentation's FragmentAnimator (me.yokeyword.fragmentation), which no registry
// serves; the code uses a fork whose setters are renamed pp/llp/oll/llpaoaal.
package me.yokeyword.fragmentation.anim;

/**
 * The four animation resources of a fragment transaction: enter and exit when a fragment is
 * started, pop-enter and pop-exit when it is popped. 0 means no animation.
 */
public class FragmentAnimator {
    private int enter;
    private int exit;
    private int popEnter;
    private int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }

    public FragmentAnimator setEnter(int enter) {
        this.enter = enter;
        return this;
    }

    public FragmentAnimator setExit(int exit) {
        this.exit = exit;
        return this;
    }

    public FragmentAnimator setPopEnter(int popEnter) {
        this.popEnter = popEnter;
        return this;
    }

    public FragmentAnimator setPopExit(int popExit) {
        this.popExit = popExit;
        return this;
    }

    /** The fork's name of setEnter. */
    public FragmentAnimator pp(int enter) {
        return setEnter(enter);
    }

    /** The fork's name of setExit. */
    public FragmentAnimator llp(int exit) {
        return setExit(exit);
    }

    /** The fork's name of setPopEnter. */
    public FragmentAnimator oll(int popEnter) {
        return setPopEnter(popEnter);
    }

    /** The fork's name of setPopExit. */
    public FragmentAnimator llpaoaal(int popExit) {
        return setPopExit(popExit);
    }

    public FragmentAnimator copy() {
        return new FragmentAnimator(enter, exit, popEnter, popExit);
    }
}
