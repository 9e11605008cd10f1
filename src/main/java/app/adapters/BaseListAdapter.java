/*
 * Holds the rows of a list adapter in a LinkedList that subclasses read through getItem and draw
 * in their own getView. Items can be replaced, prepended or appended. Replacing and prepending
 * always notify observers; appending notifies only when the new list is non-empty.
 */
package app.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import sdk.base.core.utils.ValueUtil;

public abstract class BaseListAdapter<E> extends BaseAdapter {


    private Context context;
    protected LinkedList<E> items = new LinkedList<E>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        // Returns null instead of throwing when the list is empty or the position is out of range,
        // because the exception is swallowed; callers have to handle null.
        E res = null;
        try {
            if (ValueUtil.isNotEmptyObject(items)) {
                res = items.get(position);
            }
        } catch (Exception ex) {
        }
        return res;
    }
    public Context getContext() {
        return context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LinkedList<E> getItems() {
        return items;
    }

    private String sourceTag;

    public void prependItems(final List<E> data, String sourceTag) {
        if (ValueUtil.isNotEmptyObject(data)) {
            // Inserts the whole batch at the front and keeps its order, so prepending [c, d] to
            // [a, b] gives [c, d, a, b].
            items.addAll(0, data);
        }
        this.sourceTag = sourceTag;
        notifyDataSetChanged();
    }

    public void setItems(List<E> data) {
        items.clear();
        if (ValueUtil.isNotEmptyObject(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
    public void appendItems(List<E> data) {
        if (ValueUtil.isNotEmptyObject(data)) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }
    public void clearItems() {
        if (ValueUtil.isNull(items)) {
            return;
        }
        items.clear();
    }
}
