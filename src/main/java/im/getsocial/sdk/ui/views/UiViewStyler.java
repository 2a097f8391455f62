/*
 * Applies the configured look from UiConfig to views: text styles, dp sizes, input backgrounds,
 * dividers, buttons, and remotely loaded avatar and activity images. Each instance gets its
 * UiConfig injected in the constructor. The default avatar, verified badge, activity placeholder
 * and play icon drawables are static, built lazily on first use and shared by every instance.
 * resetCache clears only the avatar and badge drawables, so the next calls rebuild those two from
 * the current configuration.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.imageloader.ImageLoader;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.activities.feed.ActivityHelper;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.InputField;
import im.getsocial.sdk.ui.configuration.model.TextStyle;
import im.getsocial.sdk.ui.configuration.model.TextStyleId;
import im.getsocial.sdk.ui.configuration.model.UiActivityImage;
import im.getsocial.sdk.ui.configuration.model.UiAvatar;
import im.getsocial.sdk.ui.configuration.model.UiButton;
import im.getsocial.sdk.ui.configuration.model.UiDivider;
import im.getsocial.sdk.ui.temp.AssetButton;
import im.getsocial.sdk.ui.temp.CornerBorderTransform;
import im.getsocial.sdk.ui.temp.FontLoader;

import javax.annotation.Nullable;

public class UiViewStyler {

    public static UiViewStyler create(Context context) {
        return new UiViewStyler(context);
    }

    @Inject
    UiConfig _uiConfig;
    private final Context context;
    /**
     * Each static drawable is built once under the class lock from the application context's
     * resources, then reused across instances.
     */
    private static Drawable avatarDrawable;
    private static Drawable verifiedBadgeDrawable;
    private static BitmapDrawable activityImageDrawable;
    private static BitmapDrawable videoPlayDrawable;

    private UiViewStyler(Context context) {
        InjectorClass.inject(this);
        this.context = context;
    }

    public static void resetCache() {
        avatarDrawable = null;
        verifiedBadgeDrawable = null;
    }

    public final void loadAvatar(@Nullable String url, ImageView imageView) {
        loadAvatar(url, imageView, 36);
    }

    public final void loadAvatar(@Nullable String url, ImageView imageView, int size) {
        final UiAvatar avatar = _uiConfig.getConfig().getUiElements().getAvatar();

        // Checked again inside the class lock so concurrent first calls build only one drawable;
        // the same pattern guards every cached drawable below.
        if (avatarDrawable == null) {
            synchronized (UiViewStyler.class) {
                if (avatarDrawable == null) {
                    // The default image has a 36 by 36 ALPHA_8 bitmap as its loadBitmap fallback
                    // and is scaled to 36dp square whatever size is asked for, since one cached
                    // drawable serves all sizes.
                    avatarDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), Bitmap.createScaledBitmap(_uiConfig.loadBitmap(context, avatar.getDefaultImage(), Bitmap.createBitmap(36, 36, Bitmap.Config.ALPHA_8)), _uiConfig.dpToPx(36.0F), _uiConfig.dpToPx(36.0F), true));
                }
            }
        }

        applyWidth(imageView, size);
        applyHeight(imageView, size);

        // A null or empty URL shows the cached default directly. Otherwise that default is the
        // placeholder while the remote image loads at size dp square, with scaled radius and
        // border.
        if (url != null && !url.isEmpty()) {
            int radius = _uiConfig.scaleValue(avatar.getRadius().getRawValue());
            int border = _uiConfig.scaleValue(avatar.getBorderSize().getRawValue());
            ImageLoader.load(url).resize(_uiConfig.dpToPx(size), _uiConfig.dpToPx(size)).transform(new CornerBorderTransform(radius, border, avatar.getBorderColor().getColor())).into(imageView, avatarDrawable);
        } else {
            ImageLoader.cancel(imageView);
            imageView.setImageDrawable(avatarDrawable);
        }
    }


    public final void applyEntityNameStyle(TextView textView) {
        applyTextStyle(textView, _uiConfig.getConfig().getUiElements().getEntityName().getTextStyleId());
    }

    public final void applyTextStyle(TextView textView, TextStyleId style) {
        applyStyle(textView, _uiConfig.getTextStyle(style));
    }

    private void applyStyle(TextView textView, TextStyle style) {
        textView.setTextColor(style.getColor().getColor());
        textView.setTextSize(_uiConfig.scaleTextSize(style.getRawSize()));
        textView.setTypeface(FontLoader.getTypeface(context, style));
    }

    public final void setVerifiedBadge(boolean isVerified, TextView textView) {
        final String fileName = _uiConfig.getConfig().getUiElements().getVerifiedAccountBadge().getBgImageFileName();
        if (verifiedBadgeDrawable == null) {
            synchronized (UiViewStyler.class) {
                if (verifiedBadgeDrawable == null) {
                    final int imageSize = _uiConfig.dpToPx(14.0F);
                    // Bounds are set because setCompoundDrawables, unlike its intrinsic-bounds
                    // variant, draws a drawable only at bounds already set on it; the badge is
                    // 14dp square.
                    verifiedBadgeDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), Bitmap.createScaledBitmap(_uiConfig.loadBitmap(context, fileName, Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ALPHA_8)), imageSize, imageSize, true));
                    verifiedBadgeDrawable.setBounds(0, 0, imageSize, imageSize);
                }
            }
        }

        textView.setCompoundDrawablePadding(_uiConfig.dpToPx(5.0F));
        // The badge takes the right-hand slot, and null there removes it for unverified accounts;
        // the 5dp padding is set either way.
        textView.setCompoundDrawables(null,
                null,
                isVerified ? verifiedBadgeDrawable : null,
                null);
    }

    public final void loadActivityImage(String url, int width, int height, ImageView imageView, boolean usePlaceHolder) {

        // The window background colour fills the view first, so the view shows that colour before
        // the image arrives, or throughout the load when no placeholder is used.
        imageView.setBackgroundColor(_uiConfig.getConfig().getUiElements().getWindow().getBgColor().getColor());

        final UiActivityImage activityImage = _uiConfig.getConfig().getUiElements().getActivityImage();

        if (activityImageDrawable == null) {
            synchronized (UiViewStyler.class) {
                if (activityImageDrawable == null) {
                    // A 1 by 1 ALPHA_8 bitmap is passed to loadBitmap as the fallback for the
                    // configured default image.
                    final Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    final Bitmap bitmap = _uiConfig.loadBitmap(context, activityImage.getDefaultImage(), fallback);
                    activityImageDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                }
            }
        }

        ImageLoader.load(url, width, height).into(imageView, usePlaceHolder ? activityImageDrawable : null);
    }

    public final void applyCornerMask(RoundedCornerMaskView cornerMaskView) {
        final UiActivityImage activityImage = _uiConfig.getConfig().getUiElements().getActivityImage();
        if (activityImage.getRadius().getRawValue() != 0) {
            cornerMaskView.setCornerRadius(_uiConfig.scaleValue(activityImage.getRadius().getRawValue()));
        } else {
            // if radius is 0, we set 0.01 so it will look almost like normal background over default color.
            cornerMaskView.setCornerRadius(0.01F);
        }

        // The mask view stores this as its mask colour, so the corners blend into the window
        // background colour.
        cornerMaskView.setBackgroundColor(_uiConfig.getConfig().getUiElements().getWindow().getBgColor().getColor());
    }

    public final void applyVideoPlayImage(ImageView imageView) {
        final UiActivityImage activityImage = _uiConfig.getConfig().getUiElements().getActivityImage();


        if (videoPlayDrawable == null) {
            synchronized (UiViewStyler.class) {
                if (videoPlayDrawable == null) {
                    final Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    final Bitmap bitmap = _uiConfig.loadBitmap(context, activityImage.getVideoPlayImage(), fallback);
                    videoPlayDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                }
            }
        }

        // The view must already have layout params; the icon is fixed at 65dp square.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = _uiConfig.dpToPx(65.0F);
        layoutParams.height = _uiConfig.dpToPx(65.0F);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(videoPlayDrawable);
    }

    public final void styleButton(AssetButton button, UiButton uiButton) {
        button.setBackgroundImages(uiButton.getBgImageNormal(), uiButton.getBgImageInsetsNormal(), uiButton.getBgImagePressed(), uiButton.getBgImageInsetsPressed());
        button.setTextStyle(_uiConfig.getConfig().getTextStyles().get(uiButton.getTextStyleId()));
        button.setTextYOffsets(_uiConfig.scaleValue(uiButton.getTextYOffsetNormal().getRawValue()), _uiConfig.scaleValue(uiButton.getTextYOffsetPressed().getRawValue()));
    }

    public final void applyDivider(View divider, boolean isMargined) {
        final UiDivider uiDivider = _uiConfig.getConfig().getUiElements().getDivider();
        divider.setBackgroundColor(uiDivider.getBgColor().getColor());
        // The divider must sit in a FrameLayout. Its height comes from config, with a 56dp start
        // margin when isMargined, else 0, plus a 4dp top margin.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.height = _uiConfig.scaleValue(uiDivider.getHeight().getRawValue());
        int dp = 0;
        if (isMargined) {
            dp = 56;
        }
        // From API 17 the start margin is also set, so the indent holds in right-to-left layouts;
        // setMargins below sets the left margin for older platforms.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(_uiConfig.dpToPx(dp));
        }

        layoutParams.setMargins(_uiConfig.dpToPx(dp), _uiConfig.dpToPx(4.0F), 0, 0);

        divider.setLayoutParams(layoutParams);
        divider.requestLayout();
    }

    public final void styleInputField(TextView textView) {
        final InputField inputField = _uiConfig.getConfig().getUiElements().getInputField();

        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The field is 40dp tall and centred vertically, with a rounded background built from the
        // configured stroke, radius and fill.
        applyHeight(textView, 40);

        final GradientDrawable background = new GradientDrawable();
        background.setStroke(_uiConfig.scaleValue(inputField.getBorderSize()), inputField.getBorderColor().getColor());
        background.setCornerRadius(_uiConfig.scaleValue(inputField.getRadius()));
        background.setColor(inputField.getBgColor().getColor());
        ActivityHelper.setBackground(textView, background);

        textView.setHintTextColor(inputField.getHintColor().getColor());

        applyStyle(textView, _uiConfig.getTextStyle(inputField.getTextStyleId()));

        // With suggestions off, the input type is replaced outright by multi-line text without
        // suggestions. In both cases the email-address variation is then OR'd onto the field's
        // current type.
        if (!UiConfig.getInstance().isTextSuggestionsEnabled()) {
            textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        textView.setInputType(textView.getInputType() | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // IME_ACTION_SEND is the action InputContainer.onEditorAction checks;
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor.
        textView.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        final int dp8 = _uiConfig.dpToPx(8.0F);
        final ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) textView.getLayoutParams());
        // Margins are 8dp at start, top and bottom and none at the end; from API 17 the same split
        // is repeated as start and end margins.
        layoutParams.setMargins(dp8, dp8, 0, dp8);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginEnd(0);
            layoutParams.setMarginStart(dp8);
        }
    }

    public final void applyDefaultHeight(View view) {
        applyHeight(view, 56);
    }

    public final void applyWidth(View view, int dp) {
        // A view with no layout params gets new ones with both dimensions MATCH_PARENT and only
        // the width replaced, so applyWidth(v, 60) on a bare view leaves its height MATCH_PARENT.
        final ViewGroup.LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams() : new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.width = _uiConfig.dpToPx(dp);
        view.setLayoutParams(params);
    }

    public final void applyHeight(View view, int dp) {
        // This mirrors applyWidth for the height: a view without params keeps a MATCH_PARENT
        // width.
        final ViewGroup.LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams() : new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.height = _uiConfig.dpToPx(dp);
        view.setLayoutParams(params);
    }

    public final void styleFloatingInput(MentionsView mentionsView, boolean isTop) {
        final InputField inputField = _uiConfig.getConfig().getUiElements().getInputField();

        final GradientDrawable background = new GradientDrawable();
        background.setStroke(_uiConfig.scaleValue(inputField.getBorderSize()), inputField.getBorderColor().getColor());
        background.setCornerRadius(_uiConfig.scaleValue(inputField.getRadius()));
        background.setColor(inputField.getBgColor().getColor());
        ActivityHelper.setBackground(mentionsView, background);

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mentionsView.getLayoutParams();

        // 76dp equals InputContainer's 60dp send button plus its two 8dp margins, and 8dp matches
        // the field's start margin.
        final int endMargin = _uiConfig.dpToPx(76.0F);
        final int dp8 = _uiConfig.dpToPx(8.0F);

        layoutParams.rightMargin = endMargin;
        layoutParams.leftMargin = dp8;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginEnd(endMargin);
            layoutParams.setMarginStart(dp8);
        }

        // Twice the radius comes off 48dp: a radius of 4 gives 40dp, 0 gives 48dp, and above 24
        // the margin turns negative. Only the margin on the chosen edge is set; the opposite one
        // keeps its old value.
        final int verticalMargin = _uiConfig.dpToPx(48 - (inputField.getRadius() << 1));
        if (isTop) {
            layoutParams.topMargin = verticalMargin;
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.bottomMargin = verticalMargin;
            layoutParams.gravity = Gravity.BOTTOM;
        }
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mentionsView.setLayoutParams(layoutParams);
    }
}
