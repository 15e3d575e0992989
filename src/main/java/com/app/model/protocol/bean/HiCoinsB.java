package com.app.model.protocol.bean;

/**
 * One row of HiCoinsP.
 */
public class HiCoinsB {
}
