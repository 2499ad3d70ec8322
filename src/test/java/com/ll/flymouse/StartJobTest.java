package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.WelcomeActivity;

import org.junit.Test;

/** The app starts from its launcher, and a new user reaches the main screen through the agreement. */
public class StartJobTest extends AppTestCase {

    @Test
    public void newUserReachesTheMainScreenAfterTheAgreement() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.jump_tv);
        clickDialog(R.id.tv_submit);
        assertTrue(BaseApplication.BasePreferences.readIsAgr());
        assertTrue(welcome.isFinishing());

        MainActivity main = follow(MainActivity.class);
        assertNotNull(MainActivity.main);
        assertEquals(main, MainActivity.main);
    }
}
