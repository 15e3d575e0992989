/*
 * Adds a list of CountryB entries to BaseListProtocol; the list stays null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CountryB;

import java.util.List;

/**
 * 国家列表
 */
public class CountryListP extends BaseListProtocol {

    private List<CountryB> countries;

    public List<CountryB> getCountries() {
        return countries;
    }

    public void setCountries(List<CountryB> countries) {
        this.countries = countries;
    }
}
