package com.app.model.form;

import java.io.Serializable;

/**
 * Root of the parameter objects handed from one screen to the next (put in the Intent as the
 * Serializable "param"). isOpenNewTask starts the target screen in a new task; client_url is the
 * app link a message carries (opened on a click).
 */
public class Form implements Serializable {

    /**
     * Fixed for Form itself; the subclasses here declare none, so their computed id changes when
     * their members change.
     */
    private static final long serialVersionUID = 1L;

    public boolean isOpenNewTask = false;
    public String client_url;

    public Form() {
    }
}
