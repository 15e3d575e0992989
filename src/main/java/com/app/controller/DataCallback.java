/*
 * Result callback whose overloads fall through: three arguments drop the bytes, two drop the code,
 * and the one-argument form does nothing.
 */
package com.app.controller;

public class DataCallback<T> {

    public void dataCallback(T p_data){}

    public void dataCallback(int p_code,T p_data){
        dataCallback(p_data);
    }

    public void dataCallback(int p_code,T p_data,byte[] bytes){
        dataCallback(p_code,p_data);
    }
}
