/*
 * Runs the app under Robolectric through Host.start. It then prints the text of every visibly
 * shown TextView in the main window, walking the view tree depth-first in child order.
 */
package com.velvenex.radiomarcaasturias;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints the texts that its main screen shows:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Host.start();
        System.out.println("Started " + activity.getClass().getName() + "; the main screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A TextView is printed only if it and its ancestors are visible and some part of it lies
        // on screen, so views placed off-screen are left out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
