/*
 * An alert dialog with an optional title, two optional message lines and up to two buttons, all
 * supplied through the constructor. The constructor only stores these values; onCreate, which
 * Dialog calls when the dialog is first shown, inflates the layout and applies them. Both buttons
 * report clicks to the same listener and pass the clicked view, so the listener tells them apart
 * by view id.
 */
package app.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.resource.background.BackgroundHelper;

import com.mm.kifayatbazaar.R;

public class CustomAlertDialog extends Dialog {
    /**
     * Must be non-null by the time a shown button is clicked, because the click handler calls it
     * without a check.
     */
    public ButtonClickListener listener;
    Context context;

    String
            title = null,
            yesText = null,
            noText = null,
            message1 = null,
            message2 = null;

    /**
     * A button whose flag is false gets no click handler and keeps whatever visibility the layout
     * gives it.
     */
    boolean showNo, showYes;

    public interface ButtonClickListener {
        void onButtonClick(View view);
    }

    public CustomAlertDialog(
            Context context,
            ButtonClickListener buttonClickListener,
            String title,
            String message1,
            String message2,
            String noText,
            String yesText,
            boolean showNo,
            boolean showYes
    ) {
        super(context);

        this.context = context;
        this.listener = buttonClickListener;
        this.title = title;
        this.message1 = message1;
        this.message2 = message2;
        this.noText = noText;
        this.yesText = yesText;
        this.showNo = showNo;
        this.showYes = showYes;

    }

    /**
     * Makes the view visible and routes its clicks to listener. The field is read at click time,
     * so assigning a new listener after the dialog is shown still takes effect.
     */
    public void showButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(v);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_toast_layout);

        TextView
                txtDialogTitle = (TextView) findViewById(R.id.txtDialogTitle),
                txtMessage1 = (TextView) findViewById(R.id.txtMessage1),
                txtMessage2 = (TextView) findViewById(R.id.txtMessage2),
                txtNo = (TextView) findViewById(R.id.txtNo),
                txtYes = (TextView) findViewById(R.id.txtYes);

        BackgroundHelper.setHomeWhiteBackground(this.context, txtNo);
        BackgroundHelper.setHomeWhiteBackground(this.context, txtYes);

        // A null or empty title hides the view with GONE so it takes no space. The two message
        // lines below follow the same rule.
        if (this.title != null && !this.title.isEmpty()) {
            txtDialogTitle.setVisibility(View.VISIBLE);
            txtDialogTitle.setText(this.title);
        } else {
            txtDialogTitle.setVisibility(View.GONE);
        }

        if (this.message1 != null && !this.message1.isEmpty()) {
            txtMessage1.setVisibility(View.VISIBLE);
            txtMessage1.setText(this.message1);
        } else {
            txtMessage1.setVisibility(View.GONE);
        }

        if (this.message2 != null && !this.message2.isEmpty()) {
            txtMessage2.setVisibility(View.VISIBLE);
            txtMessage2.setText(this.message2);
        } else {
            txtMessage2.setVisibility(View.GONE);
        }

        if (this.showNo) {
            showButton(txtNo);
            // The text is set even when noText is null, which a TextView shows as empty.
            txtNo.setText(this.noText);
        }

        if (this.showYes) {
            showButton(txtYes);
            txtYes.setText(this.yesText);
        }

    }
}
