/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package im.getsocial.sdk.core.thrifty.exceptions;

import javax.annotation.ParametersAreNonnullByDefault;
