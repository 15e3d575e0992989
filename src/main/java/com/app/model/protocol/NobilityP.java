/*
 * Holds one peerage (noble rank) response: a current peerage, the full peerage list and the user's
 * own peerage. It also carries a gold amount, purchase link data, the product to buy, and
 * hide-status and permit lists. Every NobilityB field and list is read and written only through
 * plain getters and setters, with no checks or derived values. Callers must therefore handle null
 * for any object or list the response left out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NobilityB;

import java.util.List;

public class NobilityP extends BaseProtocol{

    private NobilityB peerage;
    private List<NobilityB> peerages;
    private NobilityB user_peerage;
    /**
     * The gold amount is kept as a String, not a number, so callers must parse it before any
     * arithmetic and handle a null or non-numeric value.
     */
    private String i_gold_amount;
    private String buy_link;//购买爵位连接
    /**
     * Integer flag that goes with link; this class does not interpret its values.
     */
    private int link_type;
    private String link;//购买连接
    private NobilityB product;//产品信息
    /**
     * This is an int rather than a boolean, and no isOpen-style helper exists, so callers compare
     * the value themselves.
     */
    private int is_open;//开启爵位系统
    private int type;//0 预览图 1使用中爵位
    private List<NobilityB> hide_status;
    private List<NobilityB> permits;

    public String getI_gold_amount() {
        return i_gold_amount;
    }

    public void setI_gold_amount(String i_gold_amount) {
        this.i_gold_amount = i_gold_amount;
    }

    public String getBuy_link() {
        return buy_link;
    }

    public void setBuy_link(String buy_link) {
        this.buy_link = buy_link;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public NobilityB getProduct() {
        return product;
    }

    public void setProduct(NobilityB product) {
        this.product = product;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<NobilityB> getHide_status() {
        return hide_status;
    }

    public void setHide_status(List<NobilityB> hide_status) {
        this.hide_status = hide_status;
    }

    public List<NobilityB> getPermits() {
        return permits;
    }

    public void setPermits(List<NobilityB> permits) {
        this.permits = permits;
    }

    public NobilityB getPeerage() {
        return peerage;
    }

    public void setPeerage(NobilityB peerage) {
        this.peerage = peerage;
    }

    public List<NobilityB> getPeerages() {
        return peerages;
    }

    public void setPeerages(List<NobilityB> peerages) {
        this.peerages = peerages;
    }

    public NobilityB getUser_peerage() {
        return user_peerage;
    }

    public void setUser_peerage(NobilityB user_peerage) {
        this.user_peerage = user_peerage;
    }
}
