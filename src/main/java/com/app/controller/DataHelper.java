package com.app.controller;

/**
 * Static access to the server API, the same object as ControllerProvider.getDataHelper().
 */
public class DataHelper {

    /**
     * Holds nothing itself. Each call returns whatever ControllerProvider holds at that moment.
     */
    public static ServerApi getInstance() {
        return ControllerProvider.getDataHelper();
    }
}
