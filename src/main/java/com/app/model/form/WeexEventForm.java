package com.app.model.form;

import java.util.HashMap;

/**
 * A global event sent to the web layer ("action.weex.global.event"): its name and parameters.
 */
public class WeexEventForm extends Form {

    public String name;
    /**
     * Form is Serializable, so every value in params must be serializable too, or writing the form
     * throws.
     */
    public HashMap<String, Object> params;
}
