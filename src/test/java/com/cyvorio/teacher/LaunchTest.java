/*
 * Checks which screen the app opens on: the intro when no session is stored, and the main screen
 * with the class list after a sign-in, whose session carries over to the later launch.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertTrue;

import com.cyvorio.teacher.modules.login.IntroduceFragment;
import com.cyvorio.teacher.modules.main.MainFragment;
import com.hyena.framework.app.fragment.BaseSubFragment;

import org.junit.Test;

public class LaunchTest extends AppTestSupport {

    @Test
    public void startsOnTheIntroWithNoOneLoggedIn() {
        launch();
        assertTrue(BaseSubFragment.getTopFragment(activity) instanceof IntroduceFragment);
    }

    @Test
    public void startsOnTheMainScreenWithAStoredSession() {
        loginAs("device-wang");
        launch();
        assertTrue(BaseSubFragment.getTopFragment(activity) instanceof MainFragment);
        assertTrue(texts().contains("1班"));
    }
}
