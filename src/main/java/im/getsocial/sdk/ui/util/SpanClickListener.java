/*
 * Touch listener for a TextView whose text may hold clickable spans. Only DOWN and UP events on
 * Spanned text are examined. The touch point is mapped to a text offset, and any ClickableSpan
 * there is looked up. The span is clicked on UP, and both events are consumed when a span is hit.
 * Other events, non-spanned text or touches outside a span return false.
 */
package im.getsocial.sdk.ui.util;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Passes touches on a clickable span of a TextView to that span.
 */
public final class SpanClickListener implements View.OnTouchListener
{

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (text instanceof Spanned)
        {
            Spanned buffer = (Spanned) text;
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
            {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // The touch point is moved into layout coordinates by removing padding and adding
                // scroll. For example, x 50 with left padding 10 and no scroll gives 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans are looked up at that single offset, and the first match is the one
                // clicked.
                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
                if (spans.length != 0)
                {
                    if (action == MotionEvent.ACTION_UP)
                    {
                        spans[0].onClick(widget);
                    }
                    // Consuming DOWN as well keeps the rest of the gesture coming to this view, so
                    // the matching UP reaches this listener.
                    return true;
                }
            }
        }
        return false;
    }
}
