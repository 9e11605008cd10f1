/*
 * Holds an object through a SoftReference, plus a listener stored in two fields that every
 * attach-style setter fills together through setValue.
 */
package app.net.request;

import java.lang.ref.SoftReference;

public class SoftHolder<L> {

    private final SoftReference<Object> ref;
    protected L value;
    // The presenters read the listener under this name
    protected L view;

    public SoftHolder(Object o) {
        this.ref = new SoftReference<>(o);
    }

    public final Object getRef() {
        // Returns null once the garbage collector has cleared the soft reference.
        return ref.get();
    }

    public void setValue(L value) {
        this.value = value;
        this.view = value;
    }

    public void setListener(L value) {
        setValue(value);
    }

    public void attachView(L value) {
        setValue(value);
    }

    public void attach(L value) {
        setValue(value);
    }
}
