/*
 * A RecyclerView that wraps any adapter it is given in an inner adapter that shows header views
 * before the real items and footer views after them. setAdapter registers an observer on the real
 * adapter, which relays each change to the wrapper with positions shifted by the header count.
 * Adding headers or footers triggers a full refresh of the wrapper. The header and footer lists
 * are handed to the wrapper by reference, so later additions are seen without building a new
 * wrapper. The layout manager should be set before the adapter, because the wrapper keeps the one
 * present when it is built.
 */
package com.app.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TyRecyclerView extends RecyclerView {
    /**
     * Header views in display order; the wrapper reads this same list object, so it only sees
     * changes after a notify.
     */
    private List<View> headerViews;
    private List<View> footerViews;
    boolean loadMoreEnabled = true;
    /**
     * When true, setAdapter appends footerView to footerViews, calling createFooterView first if
     * footerView is null.
     */
    boolean footerEnabled = false;
    View footerView;
    boolean loadingMore;
    boolean hasMore = true;
    /**
     * Registered on each real adapter passed to setAdapter and unregistered when that adapter is
     * replaced.
     */
    private AdapterDataObserver dataObserver;
    private WrapperAdapter wrapperAdapter;

    /**
     * Both shorter constructors chain here, so initialize runs once for every instance.
     */
    public TyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TyRecyclerView(Context context) {
        this(context, null);
    }

    public TyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
        dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The refresh is skipped only when the list is scrolling and computing a layout at
                // the same time; the base call runs in every case.
                if (getScrollState() == SCROLL_STATE_IDLE || !isComputingLayout()) {
                    wrapperAdapter.notifyDataSetChanged();
                }
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions are shifted by the header count: with 2 headers, a change at
                // inner position 3 becomes wrapper position 5.
                wrapperAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                wrapperAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapperAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapperAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Only a single item is moved, from the shifted start to the shifted target;
                // itemCount is not passed on.
                wrapperAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        };
        // The listener passes both callbacks to the base class and adds no behaviour of its own.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override public void addItemDecoration(ItemDecoration decor) {
        super.addItemDecoration(decor);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * The index must be between 0 and the current header count or List.add throws; the full
     * refresh is needed because every later position moves.
     */
    public void addHeaderView(View headerView, int index) {
        headerViews.add(index, headerView);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while footerView is null; otherwise it changes the footer's visibility and
     * refreshes the whole list.
     */
    public void setFooterVisibility(int visibility) {
        if (footerView != null) {
            footerView.setVisibility(visibility);
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous real adapter so its changes stop reaching the
        // list.
        if (wrapperAdapter != null) {
            wrapperAdapter.getWrappedAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        // A null adapter clears both the wrapper and the base adapter; the header and footer lists
        // are kept for the next adapter.
        if (adapter == null) {
            wrapperAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(dataObserver);
        // footerView is appended on every such call, whether or not footerViews already holds it.
        if (footerEnabled) {
            if (footerView == null) {
                createFooterView();
            }
            footerViews.add(footerView);
        }
        // The wrapper keeps the layout manager present now; a manager set later is not seen by it
        // when it picks footer and full-span layout params.
        wrapperAdapter = new WrapperAdapter(adapter, headerViews, footerViews, getLayoutManager());
        super.setAdapter(wrapperAdapter);
    }

    private void createFooterView() {

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // For upward checks (direction below 1) the result is true if the base class says so, or
        // if the first attached child's top is above the list's top edge; e.g. base false with a
        // first child at top -10 gives true. Downward checks use the base result unchanged.
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Replaces the grid's span lookup; the span count is read once here, so later setSpanCount
        // calls are not reflected. With 3 spans and 2 headers, positions 0 and 1 take 3 spans and
        // every later position takes 1.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    if (position < headerViews.size()) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * View types are split into ranges: headers use 20000 plus their index, footers 10000 plus
     * their index, and anything lower is the real adapter's own type. The real adapter's types
     * must stay below 10000, or they are taken for footer or header types.
     */
    private static final class WrapperAdapter extends Adapter<ViewHolder> {
        private static final int HEADER_TYPE_BASE = 20000;
        private static final int FOOTER_TYPE_BASE = 10000;
        Adapter innerAdapter;
        List<View> headerViews;
        List<View> footerViews;
        LayoutManager layoutManager;

        public WrapperAdapter(Adapter innerAdapter, List<View> headerViews, List<View> footerViews, LayoutManager layoutManager) {
            this.innerAdapter = innerAdapter;
            this.headerViews = headerViews;
            this.footerViews = footerViews;
            this.layoutManager = layoutManager;
        }

        public Adapter getWrappedAdapter() {
            return innerAdapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header test comes first because header types also lie above the footer base.
            if (viewType >= HEADER_TYPE_BASE) {
                ExtraViewHolder holder = new ExtraViewHolder(headerViews.get(viewType - HEADER_TYPE_BASE));
                // On a staggered grid, extra views get full-span params so each one takes a whole
                // row.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setFullSpan(true);
                    holder.itemView.setLayoutParams(layoutParams);
                }
                return holder;
            } else if (viewType >= FOOTER_TYPE_BASE) {
                ExtraViewHolder holder = new ExtraViewHolder(footerViews.get(viewType - FOOTER_TYPE_BASE));
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setFullSpan(true);
                    holder.itemView.setLayoutParams(layoutParams);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return holder;
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only real items are bound, with the header count taken off the position; header and
            // footer holders are left as created.
            int type = getItemViewType(position);
            if (type < FOOTER_TYPE_BASE) {
                if (innerAdapter != null) {
                    innerAdapter.onBindViewHolder(holder, position - headerViews.size());
                }
            }
        }

        @Override
        public int getItemCount() {
            // E.g. 2 headers, 10 items and 1 footer give 13 rows.
            return innerAdapter.getItemCount() + headerViews.size() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers and 10 items: position 1 gives 20001, position 12 gives 10000, and
            // position 5 gives the real adapter's type for its item 3.
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE + position;
            } else if (position >= headerViews.size() + innerAdapter.getItemCount()) {
                return FOOTER_TYPE_BASE + (position - headerViews.size() - innerAdapter.getItemCount());
            }
            return innerAdapter.getItemViewType(position - headerViews.size());
        }
    }

    /**
     * Holder for a header or footer view, which is used as given and never rebound.
     */
    private static final class ExtraViewHolder extends ViewHolder {
        public ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAdapterChangedListener {
        void onAdapterChanged(TyRecyclerView view, Adapter newAdapter);
    }
}
