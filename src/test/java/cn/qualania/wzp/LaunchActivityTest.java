package cn.qualania.wzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void consentOpensWebScreen() {
        Page page = Page.open();
        assertEquals("ok:1.4.7", page.call("getVersionName", ""));
        assertTrue(page.call("nothing", "").startsWith("fail:"));
    }
}
