/*
 * An ArrayAdapter that draws each UserSuggestion as a row with an avatar and a name. Rows handed
 * back by the ListView are reused through a view holder kept in the row's tag. It reads the list
 * passed to its constructor directly, so changes to that list appear after notifyDataSetChanged.
 */
package im.getsocial.sdk.ui.activities.mentions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.views.UiViewStyler;

import java.util.List;

import javax.annotation.Nullable;

final class SuggestionAdapter extends ArrayAdapter<UserSuggestion>
{
    SuggestionAdapter(Context context, List<UserSuggestion> suggestions)
    {
        // The resource id is 0 because getView inflates its own row layout, so ArrayAdapter's
        // default view creation is never used.
        super(context, 0, suggestions);
    }

    @Override
    public final View getView(int position, @Nullable View convertView, ViewGroup parent)
    {
        SuggestionViewHolder holder;

        // A null convertView means there is no recycled row. attachToRoot is false because the
        // ListView attaches rows itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_suggestion, parent, false);

            holder = new SuggestionViewHolder();
            holder.avatarView = (ImageView)convertView.findViewById(R.id.image_view_user_avatar);
            holder.nameView = (TextView)convertView.findViewById(R.id.text_view_user_name);

            // The holder is stored in the tag so the else branch can skip findViewById on reused
            // rows.
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder)convertView.getTag();
        }

        UserSuggestion suggestion = getItem(position);

        // Styling and the avatar load run on every bind, including reused rows, so a recycled row
        // shows the new user's avatar and name rather than the previous one's.
        UiViewStyler viewStyler = UiViewStyler.create(getContext());
        viewStyler.loadAvatar(suggestion.getAvatarUrl(), holder.avatarView, 24);
        viewStyler.styleInputField(holder.nameView);
        holder.nameView.setText(suggestion.getMentionName());
        // The background is set on every bind, so a reused row never keeps a color set elsewhere.
        convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }
}
