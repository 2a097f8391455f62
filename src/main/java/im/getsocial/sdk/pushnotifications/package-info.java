@ParametersAreNonnullByDefault
package im.getsocial.sdk.pushnotifications;

import javax.annotation.ParametersAreNonnullByDefault;
