/*
 * Stand-in for jaydenxiao's ExpandableTextView, the modified setText(String, int position) form (not served): a
 * text shown collapsed to a few lines; a tap expands or collapses it and reports the new state. The state is kept
 * per list position, so a row bound again shows as it was left.
 */
package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private final SparseBooleanArray expandedPositions = new SparseBooleanArray();
    private int position;
    private OnExpandStateChangeListener onExpandStateChangeListener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expanded = !expandedPositions.get(position);
                expandedPositions.put(position, expanded);
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                if (onExpandStateChangeListener != null) {
                    onExpandStateChangeListener.onExpandStateChanged(ExpandableTextView.this, expanded);
                }
            }
        });
    }

    public void setText(String text, int position) {
        this.position = position;
        setMaxLines(expandedPositions.get(position) ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        onExpandStateChangeListener = listener;
    }
}
