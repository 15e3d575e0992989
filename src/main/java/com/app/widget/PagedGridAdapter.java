/*
 * Keeps an in-memory list of items for a GridView and merges each newly loaded page into it. Once
 * the list reaches a given size, older entries are trimmed and the scroll position is moved to
 * match. In normal mode pages are appended and old items are dropped from the front; in any other
 * mode pages are inserted at an index and items are dropped from the end. beginRefresh makes the
 * next non-empty update replace everything, and subclasses hook onLoadStart and onLoadEnd.
 */
package com.app.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页Adapter
 */
public abstract class PagedGridAdapter<T> extends BaseAdapter {
    /**
     * 可视的Item的位置
     */
    private int savedFirstPosition = 0;
    /**
     * GridView上一次的Items
     */
    private List<T> items = null;
    /**
     * 需要操作的GridView
     */
    private GridView gridView = null;
    /**
     * 模式
     */
    private int mode = 0;
    /**
     * Any mode value other than TYPE_NORMAL takes the insert-at-index path in updateItems.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_HEADER = 1;
    /**
     * 上一次列表可见Item的顶部数值
     */
    private int savedTopOffset = 0;
    /**
     * 是否正在刷新数据
     */
    private boolean refreshing = false;

    /**
     * 初始化
     */
    public PagedGridAdapter(GridView gridView) {
        items = new ArrayList<T>();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns null instead of throwing when position is at or past the end; a negative position
     * still throws.
     */
    public T getItemAt(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setItem(int position, T item) {
        items.set(position, item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新数据
     *
     * @param addItems   增加的数据
     * @param sourceSize 原始数据的大小
     */
    public void updateItems(List<T> addItems, int sourceSize) {
        // addItems must be non-null here because its size is read before any null check; the whole
        // page counts as the trim amount.
        updateItems(addItems, sourceSize, addItems.size(), 0);
    }

    /**
     * 更新数据
     *
     * @param addItems    增加的数据
     * @param sourceSize  原始数据的大小
     */
    public void updateItems(List<T> addItems, int sourceSize, int addPosition) {
        updateItems(addItems, sourceSize, addPosition, 0);
    }

    /**
     * 更新数据
     *
     * @param addItems    增加的数据
     * @param sourceSize  原始数据的大小
     */
    public void updateItems(List<T> addItems, int sourceSize, int addPosition, int deletePos) {
        if (addItems != null && addItems.size() > 0) {
            boolean changeTop = false;
            // After beginRefresh, the first non-empty update discards all old items and scrolls
            // back to position 0.
            if (refreshing) {
                items.clear();
                savedFirstPosition = 0;
                savedTopOffset = 0;
                changeTop = true;
            }
            if (mode == TYPE_NORMAL) {
                // Trims only once the list has reached sourceSize. For example, with first visible
                // 12, addPosition 4 and deletePos 0, the first four items are removed and the grid
                // moves to position 8, so the same rows stay on screen.
                if (addPosition > 0 && items.size() >= sourceSize) {
                    savedFirstPosition = gridView.getFirstVisiblePosition();
                    savedTopOffset = getFirstChildTop(gridView);
                    for (int i = deletePos; i < addPosition; i++) {
                        items.remove(0);
                    }
                    savedFirstPosition = savedFirstPosition - addPosition;
                    changeTop = true;
                }
                items.addAll(addItems);
            } else {
                if (addPosition > 0 && items.size() >= sourceSize) {
                    // Drops entries above lastKeptIndex. For example, size 10 with addPosition 3
                    // removes indices 9 and 8, leaving 8 items.
                    int lastKeptIndex = items.size() - addPosition;
                    for (int i = items.size() - 1; i > lastKeptIndex; i--) {
                        items.remove(i);
                    }
                    savedFirstPosition = gridView.getFirstVisiblePosition();
                    savedTopOffset = getFirstChildTop(gridView);
                    // Shifted by the number of inserted items, since they go in at deletePos ahead
                    // of the later entries.
                    savedFirstPosition = savedFirstPosition + addItems.size();
                    changeTop = true;
                }
                items.addAll(deletePos, addItems);
            }
            if (changeTop) {
                gridView.setSelection(savedFirstPosition);
            }
        }
        // This is reset even when addItems is null or empty, so an empty refresh does not clear
        // the list on a later update.
        refreshing = false;
    }

    /**
     * 删除所有的数据
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 删除一个数据
     *
     * @param index 删除该数据位置
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    /**
     * 增加一行数据
     *
     * @param item 数据
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * 开始刷新
     */
    public void beginRefresh() {
        refreshing = true;
        onLoadStart();
    }

    /**
     * 完成刷新
     */
    public void endRefresh() {
        refreshing = false;
        onLoadEnd();
    }

    /**
     * Returns the top edge in pixels of the first attached child, or 0 when the grid has no
     * children.
     */
    private int getFirstChildTop(GridView listView) {
        View vh = listView.getChildAt(0);
        int savedTopOffset = 0;
        if (vh != null) {
            savedTopOffset = vh.getTop();
        }
        return savedTopOffset;
    }

    /**
     * 重新开始加载
     */
    protected abstract void onLoadStart();

    /**
     * 加载结束
     */
    protected abstract void onLoadEnd();

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the flag without calling onLoadStart or onLoadEnd, unlike beginRefresh and endRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

}
