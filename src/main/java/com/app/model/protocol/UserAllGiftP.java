/*
 * Response listing a user's gifts split into car, hat and common GiftB lists, plus MedalB medals
 * and a total gift count.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MedalB;

import java.util.List;

public class UserAllGiftP extends BaseProtocol {

    /**
     * The total is set on its own and is not computed from the list sizes here, so it may differ
     * from their sum.
     */
    private int total_gift_num;
    private List<GiftB> car_gifts;
    private List<GiftB> hat_gifts;
    private List<GiftB> common_gifts;
    /**
     * Medals are a separate MedalB list, not one of the GiftB lists, and like them are null until
     * set.
     */
    private List<MedalB> medals;

    public int getTotal_gift_num() {
        return total_gift_num;
    }

    public void setTotal_gift_num(int total_gift_num) {
        this.total_gift_num = total_gift_num;
    }

    public List<GiftB> getCar_gifts() {
        return car_gifts;
    }

    public void setCar_gifts(List<GiftB> car_gifts) {
        this.car_gifts = car_gifts;
    }

    public List<GiftB> getHat_gifts() {
        return hat_gifts;
    }

    public void setHat_gifts(List<GiftB> hat_gifts) {
        this.hat_gifts = hat_gifts;
    }

    public List<GiftB> getCommon_gifts() {
        return common_gifts;
    }

    public void setCommon_gifts(List<GiftB> common_gifts) {
        this.common_gifts = common_gifts;
    }

    public List<MedalB> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalB> medals) {
        this.medals = medals;
    }

}
