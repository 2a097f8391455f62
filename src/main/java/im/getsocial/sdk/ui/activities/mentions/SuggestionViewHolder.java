/*
 * Holds references to one suggestion row's avatar image view and name text view.
 */
package im.getsocial.sdk.ui.activities.mentions;

import android.widget.ImageView;
import android.widget.TextView;

final class SuggestionViewHolder
{
    ImageView avatarView;
    TextView nameView;
}
