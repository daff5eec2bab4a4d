/*
 * Shared base for activities: wraps the base context with Calligraphy before attachment, gets the
 * Firebase Analytics instance in onCreate, and checks whether the support fragment back stack
 * holds an entry with a given name.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;
    boolean navigationDrawerSetUp = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping has to happen here, before super attaches the context, so views inflated
        // later go through Calligraphy's wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Walks the back stack entries from index 0 upward and returns true at the first whose name
     * equals tag; an empty back stack gives false.
     */
    boolean containsFragment(String tag) {
        boolean isContainsFragment = false;
        for (int index = 0; index < getSupportFragmentManager().getBackStackEntryCount(); index++) {
            if (getSupportFragmentManager().getBackStackEntryAt(index).getName().equals(tag)) {
                isContainsFragment = true;
                break;
            }
        }
        return isContainsFragment;
    }

}
