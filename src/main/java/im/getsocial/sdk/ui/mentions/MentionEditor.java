package im.getsocial.sdk.ui.mentions;

import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import im.getsocial.sdk.core.util.Interfaces;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adds mention support to an {@link EditText}.
 * <p/>
 * This is generic and can work with any type of mention, as long as the mention object implements the {@link
 * Mentionable} interface.
 * <p/>
 * Setup:
 * <p/>
 * 1. Create an instance of the MentionEditor by passing the EditText widget.
 * <p/>
 * 2. Implement {@link MentionListener} and call {@link #setListener(MentionListener)} to receive queries.
 * <p/>
 * 3. When a query is received, call {@link #insertMention(Mentionable)} to insert the chosen mention
 * into the EditText.
 * <p/>
 * 4. Call {@link #formatText(MentionFormatter)} to get the text with formatted mentions.
 */
final public class MentionEditor<M extends Mentionable> implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Kept sorted by start, highest first. formatText can then replace later mentions before
     * earlier ones without moving earlier offsets.
     */
    private final Set<MentionRange> ranges;

    private final EditText editText;
    /**
     * Starts as an empty implementation, so callbacks can run before any listener is set.
     */
    private MentionListener listener = Interfaces.emptyOf(MentionListener.class);

    /**
     * Keyed by span class, so setting a color again replaces the old factory and only one span of
     * each type goes on a mention.
     */
    private final Map<Class, MentionEditor.SpanFactory> spanFactories = new HashMap<>();

    public MentionEditor(EditText editText) {
        this.editText = editText;
        ranges = new TreeSet<>(new Comparator<MentionRange>() {
            @Override
            public int compare(MentionRange range1, MentionRange range2) {
                // Descending by start. Two ranges with the same start compare equal, so the set
                // keeps only the first.
                return -(range1.getStart() - range2.getStart());
            }
        });
        this.editText.addTextChangedListener(this);
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchQuery();
            }
        });
        this.editText.setOnFocusChangeListener(this);
    }

    public final void setListener(MentionListener listener) {
        this.listener = Interfaces.assureNotNull(MentionListener.class, listener);
    }

    public final void setBackgroundColor(final int color) {
        this.spanFactories.put(BackgroundColorSpan.class, new SpanFactory() {
            public Object create() {
                return new BackgroundColorSpan(color);
            }
        });
    }

    public final void setForegroundColor(final int color) {
        this.spanFactories.put(ForegroundColorSpan.class, new SpanFactory() {
            public Object create() {
                return new ForegroundColorSpan(color);
            }
        });
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Net length change. For example, replacing 1 character with 3 gives +2. A same-length
        // replacement shifts nothing, and refreshSpans later drops any range whose text no longer
        // matches.
        int shiftCount = count - before;
        if (shiftCount == 0) {
            return;
        }
        Iterator<MentionRange> iterator = ranges.iterator();

        while (iterator.hasNext()) {
            MentionRange range = iterator.next();
            // Only ranges starting at or after the edit move. An edit inside a mention leaves its
            // start alone, and the text mismatch removes it in refreshSpans.
            if (range.isStartAtOrAfter(start)) {
                if (range.canShift(shiftCount)) {
                    range.shift(shiftCount);
                } else {
                    // A shift that would push the start below 0 discards the range instead.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The query runs first, then spans are rebuilt, which also prunes ranges that stopped
        // matching their mention.
        dispatchQuery();
        refreshSpans();
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            listener.onQueryDismissed();
        } else {
            dispatchQuery();
        }
    }

    private void dispatchQuery() {
        String text = editText.getText().toString();
        String query = null;
        if (text.contains("@")) {
            String textToCursor = text.substring(0, editText.getSelectionStart());
            int index = textToCursor.lastIndexOf("@");
            if (index != -1) {
                // An '@' counts only at the very start or after a space. For example, "hi @an"
                // with the cursor at the end gives query "an", while "a@b" gives none.
                boolean isValid = index == 0 || textToCursor.charAt(index - 1) == ' ';
                if (isValid) {
                    if (textToCursor.length() == index + 1) {
                        // A bare '@' just before the cursor gives an empty query, not a dismissal.
                        query = "";
                    } else {
                        query = textToCursor.substring(index + 1);
                    }
                }
            }
        }

        if (query == null) {
            listener.onQueryDismissed();
        } else {
            listener.onQueryChanged(query);
        }
    }

    /**
     * Format the text with the given formatter. Note that will perform a text copy so the current text will remain
     * the same.
     *
     * @return the new formatted text.
     */
    public final String formatText(MentionFormatter<M> formatter) {
        // Works on a copy, so the field and its spans stay untouched.
        StringBuilder text = new StringBuilder(editText.getText());
        for (MentionRange range : ranges) {
            int start = range.getStart();
            int end = range.getEnd();
            // A range whose text no longer equals the mention name is left as typed.
            if (isRangeMention(range.getMention(), start, end, text)) {
                text.replace(start, end, formatter.formatMention(range.getMention()));
            }
        }
        return text.toString();
    }

    /**
     * Insert the mention into the {@link EditText}. The mention replaces the query typed after the last '@'
     * before the cursor.
     *
     * @param mention to be inserted.
     */
    public final void insertMention(M mention) {
        int selection = editText.getSelectionEnd();

        String textToCursor = editText.getText().toString()
                .substring(0, selection);
        // Takes the last '@' before the cursor without the space check used by dispatchQuery.
        int index = textToCursor.lastIndexOf("@");
        if (index != -1) {
            String mentionedUserName = mention.getMentionName();
            // Cursor lands after the name and its trailing space. For example, '@' at 4 with name
            // "ann" gives 4 + 3 + 1 = 8.
            int moveCursor = index + mentionedUserName.length() + 1;
            // The '@' itself is deleted, so the inserted name and its range begin where it stood.
            editText.getText().delete(index, selection);
            editText.getText().insert(index, mentionedUserName + " ");

            // Briefly switch the input type to reset the keyboard state.
            int inputType = editText.getInputType();
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            editText.setInputType(inputType);
            editText.setSelection(moveCursor);
            ranges.add(new MentionRange(mention, index));
            refreshSpans();
        }
    }

    private void refreshSpans() {
        // Clears every span of the configured types over the whole text before re-adding them,
        // including spans of those classes set elsewhere.
        Set<Class> types = spanFactories.keySet();
        Editable editableText = editText.getEditableText();
        for (Class type : types) {
            Object[] spans = editableText.getSpans(0, editableText.length(), type);
            for (Object span : spans) {
                editableText.removeSpan(span);
            }
        }

        if (!ranges.isEmpty()) {
            Iterator<MentionRange> iterator = ranges.iterator();
            while (iterator.hasNext()) {
                MentionRange range = iterator.next();
                int start = range.getStart();
                int end = range.getEnd();
                if (isRangeMention(range.getMention(), start, end, editableText)) {
                    for (Class type : types) {
                        // A fresh span object per range and type, because one span instance can be
                        // attached at only one place. EXCLUSIVE_EXCLUSIVE keeps text typed at
                        // either edge outside the span.
                        editableText.setSpan(spanFactories.get(type).create(), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    private static boolean isRangeMention(Mentionable mention, int start, int end, CharSequence text) {
        // Avoids an out-of-bounds subSequence after the text shrank.
        if (text.length() < end) {
            return false;
        }

        String rangeText = text.subSequence(start, end).toString();
        return mention.getMentionName().equals(rangeText);
    }

    public interface MentionListener {
        /**
         * Called with the text typed between the last '@' and the cursor.
         */
        void onQueryChanged(String query);

        /**
         * Called when there is no active mention query or the editor loses focus.
         */
        void onQueryDismissed();
    }

    interface SpanFactory {
        Object create();
    }

    /**
     * Offsets of one inserted mention. The end is start plus name length, so start 4 with "ann"
     * ends at 7, exclusive.
     */
    final class MentionRange {
        private final M mention;
        private int start;
        private int end;
        private int length;

        MentionRange(M mention, int start) {
            this.mention = mention;
            updateRange(start);
        }

        public final int getStart() {
            return start;
        }

        public final int getEnd() {
            return end;
        }

        final M getMention() {
            return mention;
        }

        private void updateRange(int start) {
            this.start = start;
            // Re-read on every shift, so a name whose length changes moves the end with it.
            length = mention.getMentionName().length();
            end = this.start + length;
        }

        final boolean isStartAtOrAfter(int start) {
            return this.start >= start;
        }

        final boolean canShift(int shiftCount) {
            return this.start + shiftCount >= 0;
        }

        final void shift(int shiftCount) {
            updateRange(start + shiftCount);
        }
    }
}
