/*
 * Response carrying one official website address for a product channel, stored and returned
 * unchanged.
 */
package com.app.model.protocol;

public class ProductChannelsDetailP extends BaseProtocol{

    private String official_website;


    public String getOfficial_website() {
        return official_website;
    }

    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }

}
