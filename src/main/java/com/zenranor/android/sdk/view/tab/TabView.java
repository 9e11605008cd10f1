/*
 * Builds a row or column of equal-weight tab cells from a list of TabItem and tracks which cell is
 * selected. setTabViewChild and setMenuHotEntity both end in rebuildTabs, which recreates every
 * cell with the icon as child 0 and the title as child 1. Size, colour and touch settings must
 * therefore be made before those calls to take effect. The selection is held in currentIndex and
 * shown through the title's selected state, via a ColorStateList, and by loading the selected or
 * unselected icon URL. Red-dot counts come from MenuHot serialised to JSON and matched to tabs by
 * key.
 */
package com.zenranor.android.sdk.view.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.main.Strings;
import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.android.main.util.ImageLoader;
import com.zenranor.android.sdk.entity.MenuHot;
import com.zenranor.android.sdk.view.layout.LinearViewBound;

import java.util.Iterator;
import java.util.List;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.JsonUtil;
import app.sdk.core.main.util.MenuHelper;
import sdk.base.core.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部TABBAR控件
 */
public abstract class TabView extends LinearLayout {

    private int defaultPosition = 0;//默认显示位置
    /**
     * May point past the list: rebuildTabs then shows defaultPosition or tab 0 as selected,
     * without changing this value.
     */
    private int currentIndex = 0;//当前位置
    private int selectedTextColor;//标题选中颜色
    private int unSelectedTextColor;
    private int textViewSize;//标题大小
    private int imageViewTextViewMargin;//图标与标题的间距
    private int imageViewWidth;//图标宽度
    private int imageViewHeight;//图标高度
    /**
     * Held by reference from setTabViewChild; rebuildTabs and the click handler index into it by
     * cell position.
     */
    private List<TabItem> tabItems;//子tab
    /**
     * Drawable resource name for the unselected placeholder; when empty, the built-in name is
     * used.
     */
    private String unSelectedDefaultImage;
    private OnTabChildClickListener tabChildClickListener = null;
    /**
     * Kept so that a later setTabViewChild reapplies the counts to the new list.
     */
    private MenuHot menuHotEntity;//小红点
    /**
     * Attached to every rebuilt cell as well as to this view.
     */
    private OnTouchListener onTouchListener;

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 取当前选中的位置
     */
    public int getIndex() {
        return currentIndex;
    }

    /**
     * 取小红点信息
     */
    public MenuHot getMenuHotEntity() {
        return menuHotEntity;
    }

    /**
     * 获取子的数量
     */
    public int getTabChildCount() {
        // Zero until setTabViewChild has supplied a list.
        if (this.tabItems == null) {
            return 0;
        }
        return this.tabItems.size();
    }

    /**
     * 设置图标高度
     */
    public void setImageViewHeight(int px) {
        this.imageViewHeight = px;
    }

    /**
     * 设置图标与标题间距
     */
    public void setImageViewTextViewMargin(int px) {
        this.imageViewTextViewMargin = px;
    }

    /**
     * 设置图标宽度
     */
    public void setImageViewWidth(int px) {
        this.imageViewWidth = px;
    }

    /**
     * 设置小红点信息
     */
    public void setMenuHotEntity(MenuHot menuHotEntity) {
        this.menuHotEntity = menuHotEntity;
        // With no list yet, the entity is only stored, and setTabViewChild applies it later.
        if (this.tabItems != null) {
            // An out-of-range default resets the selection to the first tab; an in-range one
            // leaves currentIndex as it is.
            if (defaultPosition >= this.tabItems.size()) {
                currentIndex = 0;
            }
            try {
                // Each JSON field of the entity is read as a long, with 0 for values that cannot
                // be read as numbers, and applied to the tab whose key equals the field name.
                // MenuHelper.isExpired decides whether the count is kept or zeroed. Example: field
                // k with 3 gives the tab keyed k a count of 3 when isExpired is true, and 0 when
                // it is false; fields with no matching tab are ignored.
                String json = JsonUtil.toJsonString(menuHotEntity);
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    long messageNum = jsonObject.optLong(key, 0L);
                    int index = this.tabItems.indexOf(new TabItem(key));
                    if (index != -1) {
                        if (MenuHelper.isExpired(key, messageNum)) {
                            this.tabItems.get(index).setMessageNum(messageNum);
                        } else {
                            this.tabItems.get(index).setMessageNum(0L);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the rebuild below still runs with whatever
                // counts were set.
                e.printStackTrace();
            }
            rebuildTabs();
        }
    }

    /**
     * 设置子tab的点击事件监听
     */
    public void setOnTabChildClickListener(OnTabChildClickListener tabChildClickListener) {
        this.tabChildClickListener = tabChildClickListener;
    }

    /**
     * 设置子tab的触摸事件监听
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Kept as well as passed to super so rebuildTabs can attach it to each cell; cells built
        // earlier keep the old listener until the next rebuild.
        super.setOnTouchListener(listener);
        this.onTouchListener = listener;
    }

    /**
     * 设置背景颜色
     */
    public void setTabViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * 设置子的持有内容
     */
    public void setTabViewChild(List<TabItem> tabItems) {
        // The list must be non-null. With a stored MenuHot, the counts are reapplied first and
        // setMenuHotEntity does the rebuild; otherwise the same out-of-range reset is done here.
        this.tabItems = tabItems;
        if (menuHotEntity != null) {
            setMenuHotEntity(menuHotEntity);
        } else {
            if (defaultPosition >= this.tabItems.size()) {
                currentIndex = 0;
            }
            rebuildTabs();
        }
    }

    /**
     * 设置 默认显示的位置
     */
    public void setTabViewDefaultPosition(int position) {
        defaultPosition = position;
        // Also moves the current selection, which shows on the next rebuild.
        currentIndex = defaultPosition;
    }

    /**
     * 设置tab高度
     */
    public void setTabViewHeight(int px) {
    }

    /**
     * 设置标题选中颜色
     */
    public void setTextViewSelectedColor(int color) {
        this.selectedTextColor = color;
    }

    /**
     * 设置标题大小
     */
    public void setTextViewSize(int size) {
        // Converted from sp to pixels now and applied later with COMPLEX_UNIT_PX, so the size is
        // not scaled twice.
        this.textViewSize = SystemInfo.spToPx(this.getContext(), size);
    }

    /**
     * 设置标题未选中颜色
     */
    public void setTextViewUnSelectedColor(int color) {
        this.unSelectedTextColor = color;
    }

    /**
     * 设置未选择时的默认图片
     *
     * @param url 默认图片
     */
    public void setUnSelectedDefaultImage(String url) {
        this.unSelectedDefaultImage = url;
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
    }

    private void loadUnselectedIcon(ImageView imageView, TabItem tabItem) {
        String unSelectedUrl = tabItem.getUnselectedIconUrl();
        int placeholderResId;
        // Uses the caller's drawable name when one is set, else a built-in one looked up by
        // decoded name.
        if (TextUtils.isEmpty(unSelectedDefaultImage)) {
            placeholderResId = ResourceUtil.getDrawableId(Strings.decode(""));
        } else {
            placeholderResId = ResourceUtil.getDrawableId(unSelectedDefaultImage);
        }
        // When the view already shows a drawable, it goes to loadWithDrawable with the
        // placeholder; a new view uses loadWithPlaceholders with the placeholder in both slots.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            ImageLoader.loadWithDrawable(unSelectedUrl, drawable, placeholderResId, imageView);
        } else {
            ImageLoader.loadWithPlaceholders(unSelectedUrl, placeholderResId, placeholderResId, imageView);
        }
    }

    private void initDefaults(Context context) {
        // Baseline values set from the constructor; subclass constructors run after this and
        // override them.
        selectedTextColor = Color.rgb(252, 88, 17);//配置标题选中后颜色
        unSelectedTextColor = Color.rgb(129, 130, 149);//配置标题未选中颜色

        Color.rgb(255, 255, 255);//配置背景色
        SystemInfo.dpToPx(context, 52);//配置TabView高度
        imageViewTextViewMargin = SystemInfo.dpToPx(context, 2);//配置图标与标题间距
        textViewSize = SystemInfo.spToPx(context, 14);//配置标题大小
        imageViewWidth = SystemInfo.dpToPx(context, 30);//配置图标宽度
        imageViewHeight = SystemInfo.dpToPx(context, 30);//配置图标高度
    }

    private void rebuildTabs() {
        // Every cell is discarded and recreated, so each cell's state is rebuilt from tabItems,
        // currentIndex and the style fields.
        removeAllViews();
        int[] colorArray = new int[]{selectedTextColor, unSelectedTextColor};
        // The empty state set matches any view, so it must stay last: ColorStateList takes the
        // first matching entry, which gives selected titles the first colour.
        int[][] statesArray = new int[][]{{android.R.attr.state_selected}, {}};
        ColorStateList colorStateList = new ColorStateList(statesArray, colorArray);
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.get(i);
            LinearViewBound linearViewBound = new LinearViewBound(this.getContext());
            linearViewBound.setGravity(Gravity.CENTER);
            linearViewBound.setOrientation(LinearLayout.VERTICAL);
            linearViewBound.setMessageNum(tabItem.getMessageNum());
            LayoutParams linearViewBoundLayoutParams;
            // Zero length plus weight 1 along the bar's axis makes every cell take an equal share
            // of the space.
            if (getOrientation() == LinearLayout.VERTICAL) {
                linearViewBoundLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, 0);
                linearViewBoundLayoutParams.weight = 1f;
                linearViewBoundLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            } else {
                linearViewBoundLayoutParams = new LayoutParams(
                        0, LayoutParams.MATCH_PARENT);
                linearViewBoundLayoutParams.weight = 1f;
                linearViewBoundLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            linearViewBound.setLayoutParams(linearViewBoundLayoutParams);

            ImageView imageView = new ImageView(this.getContext());
            LayoutParams imageViewLayoutParams = new LayoutParams(imageViewWidth, imageViewHeight);
            imageViewLayoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageViewLayoutParams);
            loadUnselectedIcon(imageView, tabItem);
            linearViewBound.addView(imageView);

            TextView textView = new TextView(this.getContext());
            textView.setText(tabItem.getTitle());
            textView.setTextColor(colorStateList);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textViewSize);
            textView.setSelected(false);
            LayoutParams textViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.gravity = Gravity.CENTER;
            textViewLayoutParams.topMargin = imageViewTextViewMargin;
            textView.setLayoutParams(textViewLayoutParams);
            linearViewBound.addView(textView);

            linearViewBound.setOnTouchListener(this.onTouchListener);
            this.addView(linearViewBound);
            // The tag i is how the click handler recovers the cell's position.
            linearViewBound.setTag(i);

            // Chooses which cell starts selected. Example with three tabs: currentIndex 5 and
            // defaultPosition 5 select tab 0; currentIndex 5 and defaultPosition 1 select tab 1;
            // currentIndex 2 selects tab 2 whatever the default is.
            if (currentIndex >= tabItems.size() && defaultPosition >= tabItems.size()) {
                if (i == 0) {
                    loadSelectedIcon(imageView, tabItem);
                    textView.setText(tabItem.getTitle());
                    textView.setSelected(true);
                }
            } else if (currentIndex >= tabItems.size()) {
                if (defaultPosition == i) {
                    loadSelectedIcon(imageView, tabItem);
                    textView.setText(tabItem.getTitle());
                    textView.setSelected(true);
                }
            } else {
                if (currentIndex == i) {
                    loadSelectedIcon(imageView, tabItem);
                    textView.setText(tabItem.getTitle());
                    textView.setSelected(true);
                }
            }
            linearViewBound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position from the tag, falling back to currentIndex.
                    int index = currentIndex;
                    if (view.getTag() != null && (view.getTag() instanceof Integer)) {
                        index = (int) view.getTag();
                    }
                    // When a different, in-range tab was selected, only that cell is cleared.
                    // Otherwise, including a click on the tab that is already selected,
                    // resetSelection clears every cell.
                    if (index != currentIndex && currentIndex > -1
                            && currentIndex < getChildCount()) {
                        View previousView = getChildAt(currentIndex);
                        if (previousView instanceof ViewGroup) {
                            TabItem previousTabItem = tabItems.get(currentIndex);
                            ViewGroup parent = (ViewGroup) previousView;
                            int count = parent.getChildCount();
                            for (int j = 0; j < count; j++) {
                                View child = parent.getChildAt(j);
                                if (child instanceof TextView) {
                                    child.setSelected(false);
                                } else if (child instanceof ImageView) {
                                    loadUnselectedIcon((ImageView) child, previousTabItem);
                                }
                            }
                        } else {
                            resetSelection();
                        }
                    } else {
                        resetSelection();
                    }

                    TabItem tabItem = tabItems.get(index);
                    if (view instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) view;
                        int count = parent.getChildCount();
                        ImageView imageView = null;
                        TextView textView = null;
                        for (int j = 0; j < count; j++) {
                            View child = parent.getChildAt(j);
                            if (child instanceof TextView) {
                                textView = (TextView) child;
                                textView.setSelected(true);
                                child.setSelected(true);
                            } else if (child instanceof ImageView) {
                                imageView = (ImageView) child;
                                loadSelectedIcon(imageView, tabItem);
                            }
                        }
                        // The index is stored only after the cell is updated, and the listener is
                        // told even when the same tab is clicked again.
                        currentIndex = index;
                        if (tabChildClickListener != null) {
                            tabChildClickListener.onTabChildClick(index, imageView, textView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Relies on each child being a cell built by rebuildTabs, cast as LinearLayout with the icon
     * at 0 and the title at 1, and on tabItems lining up with the children; any other child makes
     * the casts fail.
     */
    private void resetSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                TextView textView = (TextView) linearLayout.getChildAt(1);
                TabItem tabItem = tabItems.get(i);
                loadUnselectedIcon(imageView, tabItem);
                textView.setSelected(false);
            }
        }
    }

    /**
     * Always uses the built-in placeholder name, because unSelectedDefaultImage applies only to
     * unselected icons.
     */
    private void loadSelectedIcon(ImageView imageView, TabItem tabItem) {
        String selectedUrl = tabItem.getSelectedIconUrl();
        int placeholderResId = ResourceUtil.getDrawableId(Strings.decode(""));
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            ImageLoader.loadWithDrawable(selectedUrl, drawable, placeholderResId, imageView);
        } else {
            ImageLoader.loadWithPlaceholders(selectedUrl, placeholderResId, placeholderResId, imageView);
        }
    }

    /**
     * Called after a click has updated the selection, with the clicked cell's icon and title.
     */
    public interface OnTabChildClickListener {
        void onTabChildClick(int index, ImageView imageView, TextView textView);
    }
}
