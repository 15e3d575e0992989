/*
 * A BaseView that is also given a gift credit count to show.
 */
package com.app.view;

public interface GiftCountView extends BaseView {
    void showGiftCount(int gift_credit_count);
}
