package im.getsocial.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.component.ComponentHelper;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.core.log.LogHelper;
import im.getsocial.sdk.core.network.Reachability;
import im.getsocial.sdk.core.thrifty.UserAgentProvider;
import im.getsocial.sdk.core.util.Check;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private Application _application;

    @Before
    public void setUp() {
        _application = RuntimeEnvironment.getApplication();
        ComponentHelper.registerComponents(_application);
    }

    abstract static class BaseBuilder {
        @Inject
        UserAgentProvider _userAgentProvider;

        BaseBuilder() {
            InjectorClass.inject(this);
        }
    }

    static class Builder extends BaseBuilder {
        @Inject
        Reachability _reachability;
    }

    @Test
    public void injectionFillsInheritedFieldsWithOneInstancePerType() {
        final Builder first = new Builder();
        final Builder second = new Builder();
        assertSame(first._userAgentProvider, second._userAgentProvider);
        assertSame(first._reachability, second._reachability);
        assertEquals("GetSocial SDK/1.0 ANDROID/" + android.os.Build.VERSION.RELEASE + " NATIVE/1.0/1.0 "
                + _application.getPackageName() + "/" + new SuperProperties(_application).getAppVersionName(),
                first._userAgentProvider.getUserAgent());
    }

    @Test
    public void logPrintsThroughLogcatUpToTheLevel() {
        final Log log = GsLog.create(CoreTest.class);
        ShadowLog.clear();
        log.debug("hidden %d", 1);
        log.warn("shown %d", 2);
        LogHelper.setLogLevel(Log.Level.DEBUG);
        try {
            log.debug("now shown");
        } finally {
            LogHelper.setLogLevel(Log.Level.WARN);
        }
        final List<String> messages = new ArrayList<>();
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoreTest")) {
            messages.add(item.type + " " + item.msg);
        }
        assertEquals(List.of(android.util.Log.WARN + " shown 2", android.util.Log.DEBUG + " now shown"), messages);
    }

    @Test
    public void reachabilityReportsTransitionsOnly() {
        final ConnectivityManager connectivity = _application.getSystemService(ConnectivityManager.class);
        final List<Boolean> changes = new ArrayList<>();
        final Reachability.OnInternetIsConnectedChangedListener listener = changes::add;
        final Reachability reachability = new Builder()._reachability;
        reachability.addListener(listener);
        reachability.startMonitoring();
        setConnected(connectivity, false);
        setConnected(connectivity, true);
        setConnected(connectivity, true);
        setConnected(connectivity, false);
        assertEquals(List.of(true, false, true, false), changes);
    }

    private void setConnected(final ConnectivityManager connectivity, final boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        _application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void checksThrowTheirOwnFailures() {
        Check.Argument.is(true, "never");
        assertTrue(Check.notEmpty("a") && Check.isNullOrEmpty("") && Check.notNullOrEmpty("a"));
        try {
            Check.notEmpty(null);
            fail();
        } catch (final IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("not null"));
        }
        try {
            Check.State.is(false, "state");
            fail();
        } catch (final IllegalStateException expected) {
            assertEquals("state", expected.getMessage());
        }
        try {
            Check.Connection.isAvailable(false, "offline");
            fail();
        } catch (final GetSocialException expected) {
            assertEquals(702, expected.getErrorCode());
        }
    }
}
