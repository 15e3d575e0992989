/*
 * Extends BaseAgroaMsg with public fields pkInfo, reprotAction, MSG_FROM, which starts at 0, and
 * webform_receive_uid.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.PkActionInfoP;

public class PkInfoX extends BaseAgroaMsg {

    public PkActionInfoP pkInfo;
    public String reprotAction;
    public int MSG_FROM = 0;
    /**
     * PK主播
     */
    public int webform_receive_uid;
}
