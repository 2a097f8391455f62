/**
 * Parameters in this functional package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package im.getsocial.sdk.functional;

import javax.annotation.ParametersAreNonnullByDefault;
