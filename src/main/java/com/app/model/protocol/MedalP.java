/*
 * Response with two medal lists of the same MedalB type, one for all medals and one for the user's
 * own; each is null if absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MedalB;

import java.util.List;

public class MedalP extends BaseProtocol {
    private List<MedalB> medals;
    private List<MedalB> user_medals;

    public List<MedalB> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalB> medals) {
        this.medals = medals;
    }

    public List<MedalB> getUser_medals() {
        return user_medals;
    }

    public void setUser_medals(List<MedalB> user_medals) {
        this.user_medals = user_medals;
    }
}
