/*
 * Checks that a GUIHandler built with no activity handles an empty Message without throwing.
 */
package com.alvevel.mylibrary;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GUIHandlerTest {
    @Test
    public void aHandlerWithoutAnActivityTakesMessages() {
        new GUIHandler().handleMessage(new Message());
    }
}
