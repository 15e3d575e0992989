/*
 * Holds one PK record: its type string, a creation time string, and the right and left
 * participants as PkUserB objects. Each getter hands back the stored reference, so changes to a
 * returned PkUserB show up in this record.
 */
package com.app.model.protocol.bean;

public class PkRecordB {

    private String pk_type;
    private String created_at_text;
    private PkUserB right_pk_user;
    private PkUserB left_pk_user;

    public String getPk_type() {
        return pk_type;
    }

    public void setPk_type(String pk_type) {
        this.pk_type = pk_type;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public PkUserB getRight_pk_user() {
        return right_pk_user;
    }

    public void setRight_pk_user(PkUserB right_pk_user) {
        this.right_pk_user = right_pk_user;
    }

    public PkUserB getLeft_pk_user() {
        return left_pk_user;
    }

    public void setLeft_pk_user(PkUserB left_pk_user) {
        this.left_pk_user = left_pk_user;
    }

}
