/*
 * Event object wrapping one MessageForm, which the constructor sets and setForm can replace.
 */
package com.app.model.protocol;

public class MessageEvent {
    MessageForm form;
    public MessageEvent(MessageForm form){
        this.form = form;
    }

    public void setForm(MessageForm form) {
        this.form = form;
    }

    public MessageForm getForm() {
        return form;
    }
}
