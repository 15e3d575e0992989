package com.app.model;

import com.app.model.form.Form;

/**
 * A screen parameter that carries nothing but what every Form carries (isOpenNewTask, client_url).
 */
public class BaseForm extends Form {
}
