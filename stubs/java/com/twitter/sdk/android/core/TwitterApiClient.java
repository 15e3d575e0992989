// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.TwitterApiClient.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/**
 * Holds one local AccountService, where the kit's client calls the Twitter API over the network.
 */
public class TwitterApiClient {
    private final AccountService accountService = new AccountService();

    public AccountService getAccountService() {
        return accountService;
    }
}
