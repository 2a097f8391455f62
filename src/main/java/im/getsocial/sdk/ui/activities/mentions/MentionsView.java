/*
 * A FrameLayout that shows user suggestions in a list and hands a tapped suggestion to a selection
 * listener. The list that setSuggestions fills is the same instance the adapter was built over, so
 * an update only needs notifyDataSetChanged. setStackFromBottom switches between anchoring the
 * list at the bottom and normal top-down layout.
 */
package im.getsocial.sdk.ui.activities.mentions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import im.getsocial.sdk.core.util.Interfaces;
import im.getsocial.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class MentionsView extends FrameLayout
{
    /**
     * The adapter is built over this exact list, so it must be changed in place (clear and addAll)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private final List<UserSuggestion> suggestions = new ArrayList<>();

    private ListView listView;
    private SuggestionAdapter adapter;
    /**
     * Starts with the value from Interfaces.emptyOf so onItemClick can call it with no null check
     * before setSelectionListener has run.
     */
    private OnSuggestionSelectedListener selectionListener = Interfaces.emptyOf(OnSuggestionSelectedListener.class);

    public MentionsView(Context context)
    {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.mentions_view, this);

        listView = (ListView)view.findViewById(R.id.list_view_suggestions);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is read through the clicked view's adapter, which is the
                // SuggestionAdapter set below.
                UserSuggestion suggestion = (UserSuggestion)parent.getAdapter().getItem(position);

                selectionListener.onSuggestionSelected(suggestion);
            }
        });

        adapter = new SuggestionAdapter(getContext(), this.suggestions);
        listView.setAdapter(adapter);
    }

    public final void setStackFromBottom(boolean stackFromBottom)
    {
        // When true, TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list scrolled to its last row as data
        // changes; when false, transcript scrolling is turned off.
        listView.setTranscriptMode(stackFromBottom ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : AbsListView.TRANSCRIPT_MODE_DISABLED);
        listView.setStackFromBottom(stackFromBottom);
    }

    public final void setSelectionListener(OnSuggestionSelectedListener listener)
    {
        selectionListener = Interfaces.assureNotNull(OnSuggestionSelectedListener.class, listener);
    }

    public final void setSuggestions(List<UserSuggestion> suggestions)
    {
        // Clearing first means a list passed in that is this same backing list would end up empty.
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);

        adapter.notifyDataSetChanged();
    }

    public interface OnSuggestionSelectedListener
    {
        void onSuggestionSelected(UserSuggestion suggestion);
    }
}
