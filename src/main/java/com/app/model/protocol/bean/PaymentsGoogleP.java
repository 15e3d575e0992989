/*
 * Extends BaseProtocol with public payment fields; every string starts as an empty string rather
 * than null, and amount and is_subscribe start at 0.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PaymentsGoogleP extends BaseProtocol{

    public double amount = 0;
    public String payment_type = "";
    // 商品名称
    public String product_name = "";
    public String google_product_no = "";
    public String notify_url = "";
    public String result_url = "";
    public String payment_id = ""; //付款单号(预支付单号)ID
    public String payment_no = "";
    public int is_subscribe;// 订阅状态
}
