package com.app.model;

import com.app.model.form.Form;

/**
 * A screen parameter that carries nothing but the Form flags (isOpenNewTask).
 */
public class BaseForm extends Form {
}
