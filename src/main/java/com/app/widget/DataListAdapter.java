/*
 * Backs a ListView with an in-memory list and merges incoming batches into it while keeping the
 * visible rows in place. updateItems is the single merge path: it either appends at the end and
 * trims from the front, or inserts at startIndex and trims from the tail, then notifies the view
 * and restores the scroll with setSelectionFromTop. beginRefresh marks the next batch as a full
 * replacement.
 */
package com.app.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class DataListAdapter<T> extends BaseAdapter {
	private List<T> items = null;
	
	private ListView listView = null;
	private int savedFirstPosition = 0;
	private int savedOffset = 0;
	
	private boolean refreshing = false;
	
	/**
	 * Any value other than MODE_FIRST takes the insert-and-trim-tail branch of updateItems.
	 */
	private int insertMode = 0;
	public static final int MODE_FIRST = 0;
	public static final int MODE_NEXT = 1;

	public DataListAdapter(ListView listView){
		items = new ArrayList<T>();
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public T getItemAt(int i){
		if(i < items.size()){
			return items.get(i);
		}else{
			return null;
		}
	}
	
	public void setItemAt(int i, T obj){
		items.set(i, obj);
	}
	
	public void appendPage(List<T> receivedItems, int maxCount){
		// Passes the page size as removeCount: with 40 rows, maxCount 40 and a page of 10 in
		// MODE_FIRST, rows 0 to 9 go, the page is appended and a first visible position of 25
		// becomes 15. Trimming needs maxCount rows before the batch, so 35 rows plus 10 give 45.
		this.updateItems(receivedItems, maxCount, receivedItems.size(), 0);
	}
	
	public void refreshData(List<T> results){
		// removeCount 0 turns trimming off, so the batch is only appended, or replaces the list
		// after beginRefresh.
		this.updateItems(results, 200, 0, 0);
	}
	
	public void appendItems(List<T> receivedItems, int maxCount, int removeCount){
		this.updateItems(receivedItems, maxCount, removeCount, 0);
	}
	
	public void updateItems(List<T> receivedItems, int maxCount, int removeCount, int startIndex){
		if(receivedItems != null && receivedItems.size() > 0){
			boolean keepIndex = false;
			if(refreshing){
				items.clear();
				keepIndex = true;
				savedFirstPosition = 0;
				savedOffset = 0;
			}
			
			if(insertMode == MODE_FIRST){
				if(removeCount > 0 && items.size() >= maxCount){//remove old items from the start of the list
					keepIndex = true;
					// Read before any rows are removed, then shifted so the same rows stay on
					// screen.
					savedFirstPosition = listView.getFirstVisiblePosition() ;
					savedOffset = this.getTopOffset(listView); 
					
					// This removes at most removeCount - startIndex items from the front, not removeCount,
					// while the saved position is still shifted by the full removeCount.
					for(int i = startIndex; i < removeCount && !items.isEmpty(); i++){
						items.remove(0);
					}
					
					savedFirstPosition = savedFirstPosition - removeCount;
				}
				
				items.addAll(receivedItems);//add new items to the end of current list
			}else{
				if(removeCount > 0 && items.size() >= maxCount){
					keepIndex = true;
					
					// The loop stops at len, so it removes removeCount items from the tail;
					// with 10 items and removeCount 3 it removes indices 9, 8 and 7.
					int len = Math.max(items.size() - removeCount, 0);
					for(int i = items.size() - 1; i >= len; i--){
						items.remove(i);
					}
					
					savedFirstPosition = listView.getFirstVisiblePosition() ;
					savedOffset = this.getTopOffset(listView);

					// Rows inserted above push the visible ones down by the batch size: first
					// visible 5 with 10 new rows gives 15.
					savedFirstPosition += receivedItems.size();
				}
				
				items.addAll(startIndex, receivedItems);
			}
			
			notifyDataSetChanged();
			if(keepIndex){
				// Runs after notifyDataSetChanged, so the position refers to the merged list.
				listView.setSelectionFromTop(savedFirstPosition, savedOffset);
			}
		}
		
		// Cleared even for null or empty input, so a refresh mark lasts for one call only.
		refreshing = false;
	}
	
	public void clearItems(){
		items.clear();
	}
	
	public void addItem(T todoItem){
		items.add(todoItem);
	}
	
	public void insertItem(T todoItem, int index){
		// An index equal to size appends; a larger index is ignored.
		if(items.size() >= index){
			items.add(index, todoItem);
		}
	}
	
	public void removeItemAt(int i){
		items.remove(i);
	}
	
	public void removeItemIfInRange(int i){
		if(items.size() > i){
			items.remove(i);
		}
	}
	
	public void replaceItems(List<T> newItems){
		this.clearItems();
		items.addAll(newItems);
	}
	
	public List<T> getItems() {
		// Returns the backing list itself; edits made through it do not call notifyDataSetChanged.
		return items;
	}

	protected abstract void onBeginRefresh();
	
	protected abstract void onEndRefresh();
	
	public void beginRefresh() {
		refreshing = true;
		onBeginRefresh();
	}

	public void endRefresh() {
		refreshing = false;
		onEndRefresh();
	}
	
	private int getTopOffset(ListView lv){
		// Pixel top of the first attached child, 0 when the list has no children.
		View view = lv.getChildAt(0);
		return (view == null) ? 0 : view.getTop();
	}

	public int getInsertMode() {
		return insertMode;
	}

	public void setInsertMode(int insertMode) {
		this.insertMode = insertMode;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}
	
}
