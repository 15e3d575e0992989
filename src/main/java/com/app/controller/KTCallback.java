package com.app.controller;

/**
 * Other name of DataCallback, used by the group chat presenters.
 */
public class KTCallback<T> extends DataCallback<T> {
}
