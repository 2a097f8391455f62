/*
 * Robolectric tests for the SDK's UI widgets and helpers: the comment input container, the view
 * styler, the mention editor, the suggestion list, plural-aware localized counts and the UI
 * configuration parser. Each test gets a fresh backend server and activity from SdkHost in setUp.
 * Callbacks are recorded as strings in the shared _events list, which is then compared with the
 * expected sequence. tearDown stops the server and restores the default locale, which the plural
 * test changes. The avatar test uploads a real PNG to the backend over HTTP and advances the main
 * looper until the image has loaded.
 */
package im.getsocial.sdk.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInBackend;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.sharedl10n.LocalizationAdapter;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.temp.AssetButton;
import im.getsocial.sdk.usermanagement.UserReference;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes eraseColor, compress and getPixel work on real pixel data, which the
 * avatar assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiViewsTest {

    private StandInBackend _backend;
    private Activity _activity;
    /**
     * JUnit 4 creates a new test-class instance for every test method, so this list starts empty
     * in each test.
     */
    private final List<String> _events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server runs for every test and is stopped in tearDown, so uploads and sessions
        // never carry over between tests.
        _backend = SdkHost.startBackend(false);
        _activity = SdkHost.startActivity();
    }

    @After
    public void tearDown() {
        _backend.stop();
        // countsUseEachLanguagesPluralForms sets the default locale to ru, uk and then ENGLISH; if
        // one of its assertions fails first, the locale would stay Russian or Ukrainian for later
        // tests without this reset.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void inputContainerSendsOnlyNonBlankTextByButtonAndKeyboard() {
        final InputContainer input = new InputContainer(_activity);
        input.setSubmitListener(() -> _events.add("submit"));
        final EditText field = input.findViewById(R.id.edit_text_post_comment);
        final AssetButton send = input.findViewById(R.id.button_post_comment);
        final UiConfig config = UiConfig.getInstance();
        // The field's text colour must equal the colour of the text style that the configuration
        // names for the input field.
        assertEquals(config.getTextStyle(config.getConfig().getUiElements().getInputField().getTextStyleId()).getColor().getColor(), field.getCurrentTextColor());
        field.setText("   ");
        assertFalse(send.isEnabled());
        send.performClick();
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        field.setText("hello");
        send.performClick();
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(List.of("submit", "submit"), _events);
    }

    @Test
    public void stylerShowsAvatarsBadgesButtonsAndFloatingInput() {
        final UiViewStyler styler = UiViewStyler.create(_activity);
        final ImageView avatar = new ImageView(_activity);
        // A null URL gives the default avatar, whose centre pixel is the opaque grey 0xFF9E9E9E.
        styler.loadAvatar(null, avatar);
        final Bitmap defaultAvatar = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(0xFF9E9E9E, defaultAvatar.getPixel(defaultAvatar.getWidth() / 2, defaultAvatar.getHeight() / 2));

        // A 72x72 solid red square is PNG-encoded and uploaded through HttpMediaUploader; the URL
        // that the server returns is then loaded as the avatar.
        final Bitmap square = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        final SdkHost.Result<String> url = new SdkHost.Result<>();
        new im.getsocial.sdk.mediaupload.internal.HttpMediaUploader().execute(_backend.url() + "/media/upload", png.toByteArray(), url);
        styler.loadAvatar(url.get(), avatar);
        // The looper is advanced 300 ms of virtual time so that posted work runs. waitFor then
        // polls until the drawable's bitmap is no longer the default one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkHost.waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != defaultAvatar);
        final Bitmap loaded = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The loaded avatar is transparent at its corner (0,0) but still red at (18,18), so the
        // picture is masked rather than shown as a plain square.
        assertEquals(List.of(Color.TRANSPARENT, Color.RED), List.of(loaded.getPixel(0, 0), loaded.getPixel(18, 18)));

        final TextView name = new TextView(_activity);
        styler.setVerifiedBadge(true, name);
        // Index 2 of getCompoundDrawables is the right-hand drawable. The badge is set there when
        // the user is verified and removed again when not.
        assertNotNull(name.getCompoundDrawables()[2]);
        styler.setVerifiedBadge(false, name);
        assertNull(name.getCompoundDrawables()[2]);

        final AssetButton button = new AssetButton(_activity);
        button.setTitle("More");
        styler.styleButton(button, UiConfig.getInstance().getConfig().getUiElements().getLoadMoreButton());
        // Styling with the load-more button element gives the title the text colour 0xFF263238.
        assertEquals(0xFF263238, button.getCurrentTextColor());

        // The view is added to a FrameLayout first, so that its layout params are
        // FrameLayout.LayoutParams. styleFloatingInput(true) is expected to pin it to the top with
        // a 40 dp margin, converted through dpToPx.
        final FrameLayout content = new FrameLayout(_activity);
        final MentionsView mentions = new MentionsView(_activity);
        content.addView(mentions);
        styler.styleFloatingInput(mentions, true);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mentions.getLayoutParams();
        assertEquals(List.of(Gravity.TOP, styler._uiConfig.dpToPx(40)), List.of(params.gravity, params.topMargin));
    }

    @Test
    public void mentionEditorReportsQueriesAndFormatsOnlyIntactMentions() {
        final EditText field = new EditText(_activity);
        final MentionEditor<UserSuggestion> editor = new MentionEditor<>(field);
        editor.setForegroundColor(Color.BLUE);
        editor.setListener(new MentionEditor.MentionListener() {
            @Override
            public void onQueryChanged(final String query) {
                _events.add("query " + query);
            }

            @Override
            public void onQueryDismissed() {
                _events.add("dismissed");
            }
        });
        // In "a@b" the @ follows a letter and starts no query. In "hi @an" it follows a space,
        // giving the query "an". Losing focus then dismisses it. Only the last three events are
        // checked, because the clear-and-append steps can emit more events before them.
        type(field, "a@b");
        type(field, "hi @an");
        field.clearFocus();
        editor.onFocusChange(field, false);
        assertEquals(List.of("dismissed", "query an", "dismissed"), _events.subList(_events.size() - 3, _events.size()));

        // Inserting a mention replaces the pending "@an" with the display name plus a trailing
        // space, which yields "hi Ann Lee " before "and " is appended.
        editor.insertMention(new UserSuggestion(new UserReference("ann", "Ann Lee", null)));
        field.getText().append("and ");
        field.getText().append("@bo");
        editor.insertMention(new UserSuggestion(new UserReference("bob", "Bob Anders", null)));
        assertEquals("hi Ann Lee and Bob Anders ", field.getText().toString());
        // Each inserted name carries one ForegroundColorSpan, so two mentions give two spans.
        assertEquals(2, field.getText().getSpans(0, field.length(), ForegroundColorSpan.class).length);
        // This replaces the "s" of "Anders" with "x" and breaks the second mention's text.
        field.getText().replace(field.length() - 2, field.length() - 1, "x");
        // formatText passes only intact mentions to the callback: "Ann Lee" becomes "[ann]", while
        // the edited "Bob Anderx" stays plain text.
        assertEquals("hi [ann] and Bob Anderx ", editor.formatText(mention -> "[" + mention.getId() + "]"));
    }

    private static void type(final EditText field, final String text) {
        // The field is cleared and the text appended through its Editable, so the editor sees each
        // step as an edit of the live text.
        field.setText("");
        field.getText().append(text);
    }

    @Test
    public void mentionsViewListsSuggestionsAndReportsTheTappedOne() {
        final MentionsView mentions = new MentionsView(_activity);
        // Turning off stack-from-bottom must reach the inner ListView, which must also keep
        // transcript mode disabled.
        mentions.setStackFromBottom(false);
        mentions.setSelectionListener(suggestion -> _events.add(suggestion.getId()));
        mentions.setSuggestions(List.of(new UserSuggestion(new UserReference("ann", "Ann Lee", null)),
                new UserSuggestion(new UserReference("bob", "Bob Anders", null))));
        final ListView list = mentions.findViewById(R.id.list_view_suggestions);
        assertFalse(list.isStackFromBottom());
        assertEquals(android.widget.AbsListView.TRANSCRIPT_MODE_DISABLED, list.getTranscriptMode());
        // Position 1 is the second suggestion, so its row shows "Bob Anders".
        final TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.text_view_user_name);
        assertEquals("Bob Anders", row.getText().toString());
        // Clicking position 1 reports that suggestion's id, "bob", to the selection listener.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("bob"), _events);
    }

    @Test
    public void countsUseEachLanguagesPluralForms() {
        final Localization localization = new Localization();
        final List<String> forms = new ArrayList<>();
        for (final String language : List.of("ru", "uk")) {
            Locale.setDefault(new Locale(language));
            // These counts cover the Russian and Ukrainian plural categories. 1 and 21 take the
            // "one" form, 3 takes "few", and 5 and 11 take "many", because 11 falls in the teens
            // even though it ends in 1.
            for (final int count : new int[] {1, 3, 5, 11, 21}) {
                forms.add(LocalizationAdapter.comments(localization, count) + " " + LocalizationAdapter.likes(localization, count));
            }
        }
        assertEquals(List.of("комментарий лайк", "комментария лайка", "комментариев лайков", "комментариев лайков", "комментарий лайк",
                "коментар лайк", "коментарі лайки", "коментарів лайків", "коментарів лайків", "коментар лайк"), forms);
        Locale.setDefault(Locale.ENGLISH);
        // English has only two forms: "comment" for 1 and "comments" for 2.
        assertEquals(List.of("comment", "comments"), List.of(LocalizationAdapter.comments(localization, 1), LocalizationAdapter.comments(localization, 2)));
    }

    @Test
    public void configurationParsesEachKindOfValue() throws Exception {
        // The colour "#80FF0000" is read as ARGB with alpha 0x80, so it must parse to 0x80FF0000
        // and not to an opaque red.
        final org.json.JSONObject json = new org.json.JSONObject("{\"base-design\": {\"width\": 320}, \"text-suggestions\": true,"
                + "\"text-styles\": {\"t\": {\"color\": \"#80FF0000\", \"size\": 12}},"
                + "\"elements\": {\"load-more-button\": {\"text-style\": \"t\", \"bg-image-insets-normal\": [1, null, 3, 4]},"
                + "\"activity-image\": {\"aspect-ratio\": {\"ratio\": 2}}, \"input-field\": {\"radius\": 6}}}");
        final im.getsocial.sdk.ui.configuration.model.UiConfiguration configuration =
                im.getsocial.sdk.ui.configuration.serializer.ConfigurationParser.parse(json, im.getsocial.sdk.ui.configuration.model.UiConfiguration.class);
        final im.getsocial.sdk.ui.configuration.model.UiButton button = configuration.getUiElements().getLoadMoreButton();
        assertEquals(0x80FF0000, configuration.getTextStyles().get(button.getTextStyleId()).getColor().getColor());
        // The inset array [1, null, 3, 4] maps in the order top, right, bottom, left: top is 1,
        // left is 4, and the null entry leaves right as null.
        assertEquals(List.of(320, 12, 1, 4, 6), List.of(configuration.getBaseDesign().getWidth().getRawValue(),
                configuration.getTextStyles().get(button.getTextStyleId()).getRawSize(), button.getBgImageInsetsNormal().getTop().getRawValue(),
                button.getBgImageInsetsNormal().getLeft().getRawValue(), configuration.getUiElements().getInputField().getRadius()));
        assertNull(button.getBgImageInsetsNormal().getRight());
        assertEquals(2.0, configuration.getUiElements().getActivityImage().getAspectRatio().getRatio(), 0);
        assertTrue(configuration.isTextSuggestionsEnabled());
        // A "window" element that is absent from the JSON parses to null, not to a default object.
        assertNull(configuration.getUiElements().getWindow());
    }
}
