package im.getsocial.sdk.core.thrifty;

import im.getsocial.sdk.core.SuperProperties;
import im.getsocial.sdk.core.component.Inject;

public final class DefaultUserAgentProvider implements UserAgentProvider {

    private final SuperProperties superProperties;

    /**
     * Creates an instance of {@link DefaultUserAgentProvider} used to
     * build a user-agent string.
     *
     * @param superProperties
     *  {@link SuperProperties} provider to obtain the properties from to construct a user-agent string with.
     */
    @Inject
    DefaultUserAgentProvider(SuperProperties superProperties) {
        this.superProperties = superProperties;
    }

    @Override
    public String getUserAgent() {
        // Builds four space-separated parts: "GetSocial SDK/<sdk version>", "<OS enum name>/<OS
        // version>", "<runtime>/<runtime version>/<wrapper version>" and "<package name>/<version
        // name>".
        return String.format("GetSocial SDK/%s", superProperties.getSdkVersion()) + " " +
               String.format("%s/%s", superProperties.getOperatingSystemName().name(), superProperties.getOperatingSystemVersion()) + " " +
               String.format("%s/%s/%s", superProperties.getSdkRuntime(), superProperties.getSdkRuntimeVersion(), superProperties.getSdkWrapperVersion()) + " " +
               String.format("%s/%s", superProperties.getAppPackageName(), superProperties.getAppVersionName());
    }
}
