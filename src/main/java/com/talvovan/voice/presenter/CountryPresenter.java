/*
 * Loads the country list for a StubView and keeps it in memory for lookups by index. loadCountries
 * passes isHot straight to fetchCountryList. An error-free reply replaces the list and then calls
 * requestDataFinish, while an error reply goes to requestDataFail.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.bean.CountryB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.StubView;

import java.util.ArrayList;
import java.util.List;

public class CountryPresenter extends ProtocolPresenter {

    private StubView view;
    private ServerApi controller;
    /**
     * Countries from the most recent successful load; each such load replaces the previous
     * entries.
     */
    private List<CountryB> countries;

    public CountryPresenter(StubView view){
        super(view);
        this.view = view;
        countries = new ArrayList<>();
        controller = ControllerProvider.getDataHelper();
    }

    public void loadCountries(boolean isHot){
        controller.fetchCountryList(new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                handleCountries((CountryListP) data);
            }

            public void handleCountries(CountryListP p){
                super.dataCallback(p);
                if (checkCallbackData(p,true)) {
                    if (p.isErrorNone()) {
                        // Clearing first makes each successful load replace the list. getCountries
                        // must not return null, or addAll throws.
                        countries.clear();
                        countries.addAll(p.getCountries());
                        view.requestDataFinish();
                    } else {
                        view.requestDataFail(p.getError_reason());
                    }
                }
            }
        }, isHot);
    }

    public List<CountryB> getCountries() {
        return countries;
    }

    /**
     * index must lie between 0 and size minus 1, or List.get throws IndexOutOfBoundsException;
     * before the first successful load the list is empty.
     */
    public CountryB getCountry(int index){
        return countries.get(index);
    }

}
