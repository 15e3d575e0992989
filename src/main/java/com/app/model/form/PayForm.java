package com.app.model.form;

/**
 * A payment asked for by the web page; showTip shows the progress/result tips while paying.
 */
public class PayForm extends Form {

    /**
     * Defaults to false, so no tips unless the sender sets it.
     */
    public boolean showTip = false;
}
