/**
 * Parameters in this utility package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package im.getsocial.sdk.core.util;

import javax.annotation.ParametersAreNonnullByDefault;
