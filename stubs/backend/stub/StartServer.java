// Part of the stand-in for the app's backend (see ApiServer): a JUnit listener, registered in
// surefire's configuration, that starts the stand-in once per test JVM, outside Robolectric's
// sandbox class loader.
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        ApiServer.start();
    }

    @Override
    public void testStarted(Description description) throws Exception {
        ApiServer.start(); // does nothing once started; covers a runner that skips testRunStarted
    }
}
