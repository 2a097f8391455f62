/*
 * Static pass-throughs that let code outside this package set two flags on any ViewBuilder; each
 * call just forwards to the builder's own setter.
 */
package im.getsocial.sdk.ui;

public final class ViewBuilderAccessHelper
{
    private ViewBuilderAccessHelper()
    {
    }

    public static void setReplaceCurrentPresenter(ViewBuilder<?> builder, boolean replaceCurrent)
    {
        builder.setReplaceCurrentPresenter(replaceCurrent);
    }

    public static void setAddToStackOnly(ViewBuilder<?> builder, boolean addToStackOnly)
    {
        builder.setAddToStackOnly(addToStackOnly);
    }
}
