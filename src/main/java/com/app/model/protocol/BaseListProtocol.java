package com.app.model.protocol;

/**
 * A paged reply: pages are numbered from 1, the next one is current_page + 1 while
 * current_page < total_page.
 */
public class BaseListProtocol extends BaseProtocol {

    private int current_page;
    private int total_page;
    private int total_entries;

    /**
     * True once the last page has been received.
     */
    public boolean isLastPaged() {
        // total_page 0, e.g. an empty list or a missing field, counts as last. For example, page 3
        // of 3 gives true and page 2 of 3 gives false.
        return current_page >= total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
