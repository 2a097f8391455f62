/*
 * Builds a compose bar by inflating an input field and a send button into itself, then sizing and
 * styling both from UiConfig through UiViewStyler. The button is enabled only while the field
 * holds non-blank text. A button tap and the keyboard's send action both end in submit, which
 * notifies the listener only while the button is enabled, so that state is the single gate for
 * submissions.
 */
package im.getsocial.sdk.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.util.Interfaces;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.UiButton;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.temp.AssetButton;

public class InputContainer extends RelativeLayout implements TextWatcher, TextView.OnEditorActionListener {

    private EditText editText;
    private AssetButton sendButton;

    /**
     * Assigned only through the Interfaces helpers, here and in setSubmitListener, so submit calls
     * it without a null check.
     */
    private OnSubmitListener submitListener = Interfaces.emptyOf(OnSubmitListener.class);

    public interface OnSubmitListener {
        void onSubmit();
    }

    public InputContainer(Context context) {
        super(context);
        initViews();
    }

    public InputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InputContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = Interfaces.assureNotNull(OnSubmitListener.class, listener);
    }

    /**
     * This lasts only until the next edit, when afterTextChanged recomputes it from the text;
     * enabling it on empty text lets submit reach the listener.
     */
    public final void setSendEnabled(boolean enabled) {
        this.sendButton.setEnabled(enabled);
    }

    public final void setHint(String hint) {
        this.editText.setHint(hint);
    }

    public final void clearText() {
        editText.setText("");
    }

    private void initViews() {
        // With this view as root the layout is attached and inflate returns this view, so the 56dp
        // height applied to inflated below sizes the container itself.
        final View inflated = inflate(getContext(), R.layout.post_input_button_container, this);
        editText = (EditText) findViewById(R.id.edit_text_post_comment);
        sendButton = (AssetButton) findViewById(R.id.button_post_comment);

        final UiViewStyler styler = UiViewStyler.create(getContext());
        final UiButton postButton = UiConfig.getInstance().getConfig().getUiElements().getPostButton();

        styler.applyWidth(sendButton, 60);
        styler.applyHeight(sendButton, 40);
        sendButton.setBackgroundImages(postButton.getBgImageNormal(), postButton.getBgImagePressed());

        final int dp8 = styler._uiConfig.dpToPx(8.0F);
        final ViewGroup.MarginLayoutParams sendButtonParams = ((ViewGroup.MarginLayoutParams) sendButton.getLayoutParams());
        sendButtonParams.setMargins(dp8, dp8, dp8, dp8);
        // From API 17 the start and end margins are set as well, so the 8dp gap also holds in
        // right-to-left layouts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sendButtonParams.setMarginEnd(dp8);
            sendButtonParams.setMarginStart(dp8);
        }

        styler.styleInputField(editText);
        styler.applyHeight(inflated, 56);

        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);

        // The field starts empty, so the button starts disabled, matching what afterTextChanged
        // would compute.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and disables the
        // button, while " a " becomes "a" and enables it.
        final boolean textEntered = !TextUtils.isEmpty(editText.getText().toString().trim());
        sendButton.setEnabled(textEntered);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // styleInputField gives the field IME_ACTION_SEND, so the send key arrives here; returning
        // true consumes it and other actions keep default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submit();
            return true;
        }
        return false;
    }

    final void submit() {
        if (sendButton.isEnabled()) {
            submitListener.onSubmit();
        }
    }

    /**
     * The editor wraps this same field, so text it inserts still passes through afterTextChanged
     * and updates the button.
     */
    public final MentionEditor<UserSuggestion> createMentionEditor() {
        return new MentionEditor<UserSuggestion>(editText);
    }
}
