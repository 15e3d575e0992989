/*
 * Adds no methods to BaseView2; implementers provide all its request and toast callbacks.
 */
package com.app.view;

public interface BaseView extends BaseView2{
}
