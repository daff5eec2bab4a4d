package com.twitter.sdk.android.core;

import android.app.Activity;

/**
 * Stand-in for Twitter's sign-in service, which no registry here serves: authorize signs in a
 * local user at once, with no network, and logout forgets that user.
 */
public class TwitterAuthClient {

    public interface Callback {
        void success(String userName);
    }

    private String userName;

    public void authorize(Activity activity, Callback callback) {
        userName = "Oyente";
        callback.success(userName);
    }

    public void logout() {
        userName = null;
    }

    public String getUserName() {
        return userName;
    }
}
