/*
 * Holds a page of CallRecordB entries and, extending BaseProtocol rather than BaseListProtocol,
 * declares its own paging fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallRecordB;

import java.util.List;

public class CallRecordP extends BaseProtocol {

    private List<CallRecordB> voice_calls;
    /**
     * The four paging values are stored as given; nothing here checks they agree, for example that
     * current_page stays within 1 to total_page or that 45 entries at 20 per page give 3 pages.
     */
    private int total_page;
    private int total_entries;
    private int current_page;
    private int per_page;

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

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public List<CallRecordB> getVoice_calls() {
        return voice_calls;
    }

    public void setVoice_calls(List<CallRecordB> voice_calls) {
        this.voice_calls = voice_calls;
    }

}
