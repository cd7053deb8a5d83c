package pl.wp.programtv;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTeleshowTest {

    @Test
    public void startKeepsTheApplicationContext() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationTeleshow.getAppContext());
    }
}
