/*
 * Builds a titleless dialog in code: a vertical layout padded on all sides, with an optional
 * title, the message and a row of buttons. The negative button comes first, then the positive, and
 * either is left out when its label is null. Each button closes the dialog before it calls its own
 * listener.
 */
package rm.com.android.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with up to two buttons; a button click dismisses the dialog before its listener
 * runs, and cancelling it (back or a touch outside) goes to the cancel listener.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Activity activity, String title, String message, String positive, String negative,
                         View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                         DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the close-button size as padding: 30 dp on a density 2.0 screen gives 60 px per
        // side.
        int padding = DisplayUtils.dpToPx(activity, DisplayUtils.closeButtonSize);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (title != null) {
            addText(layout, title);
        }
        addText(layout, message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Added before the positive button so it sits on the left of the row.
        if (negative != null) {
            addButton(buttons, negative, negativeListener);
        }
        if (positive != null) {
            addButton(buttons, positive, positiveListener);
        }
        layout.addView(buttons);
        setContentView(layout);
        // With a null cancel listener, cancelling just closes the dialog.
        setOnCancelListener(cancelListener);
    }

    private void addText(LinearLayout layout, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        layout.addView(textView);
    }

    private void addButton(LinearLayout buttons, String label, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener makes the button a plain close button.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        buttons.addView(button);
    }
}
