package app.net.request;

import java.lang.ref.SoftReference;

public class SoftHolder<L> {

    private final SoftReference<Object> ref;
    protected L value;

    public SoftHolder(Object o) {
        this.ref = new SoftReference<>(o);
    }

    public final Object getRef() {
        return ref.get();
    }

    public void setValue(L value) {
        this.value = value;
    }
}
