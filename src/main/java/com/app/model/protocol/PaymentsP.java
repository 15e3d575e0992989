package com.app.model.protocol;

/**
 * Reply of a payment call: result_url is the page that shows the result.
 */
public class PaymentsP extends BaseProtocol {

    /**
     * The only field beyond the common error ones. It is null until set.
     */
    private String result_url;

    public String getResult_url() {
        return result_url;
    }

    public void setResult_url(String result_url) {
        this.result_url = result_url;
    }
}
