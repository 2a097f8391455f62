/**
 * Parameters across this package count as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package im.getsocial.sdk.sharedl10n;

import javax.annotation.ParametersAreNonnullByDefault;
