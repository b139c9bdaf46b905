package com.mm.kifayatbazaar.CustomControls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.kifayatbazaar.R;

import java.text.NumberFormat;

/**
 * AlertDialog with a custom layout that mirrors the ProgressDialog setters. Values set before
 * onCreate are held in pending fields and replayed once progressBar exists.
 */
public class CustomProgressDialog extends AlertDialog {
    private Context context;
    private ProgressBar progressBar;

    /**
     * The progress dialog style.
     */
    private int progressStyle = ProgressDialog.STYLE_SPINNER;

    /**
     * The progress dialog message view
     */
    private TextView messageView;

    /**
     * The dialog's indeterminate drawable if set
     */
    private Drawable pendingIndeterminateDrawable;

    /**
     * The dialog's message, shown if the progress dialog hasn't been created
     * yet.
     */
    private CharSequence pendingMessage;

    /**
     * Whether the progress dialog is currently showing.
     */
    private boolean showing;

    /**
     * The dialog's progress value, used if the dialog hasn't been created yet.
     */
    private int pendingProgress;

    /**
     * The dialog's secondary progress value, used if the dialog hasn't been
     * created yet.
     */
    private int pendingSecondaryProgress;

    /**
     * The dialog's progress increment value, used if the dialog hasn't been
     * created yet.
     */
    private int pendingIncrement;

    /**
     * The dialog's progress secondary increment value, used if the dialog
     * hasn't been created yet.
     */
    private int pendingSecondaryIncrement;

    /**
     * The percent formatter to show progress.
     */
    private NumberFormat percentFormat;

    /**
     * The progress dialog maximum value.
     */
    private int maxProgress;

    private Drawable pendingProgressDrawable;

    private Handler handler;

    /**
     * Creates a new instance of CustomProgressDialog.
     *
     * @param context the dialog's parent context.
     */
    public CustomProgressDialog(Context context) {
        super(context, R.style.MyProgressDialogTheme);
        this.context = context;
        initFormats();
    }

    /**
     * Sets up the percent formatter.
     */
    private void initFormats() {
        // No fraction digits, so 0.456 formats as 46 percent.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void notifyProgressHandler() {
        // Only the horizontal style posts message 0. At most one is queued at a time, and nothing
        // is sent while handler is null.
        if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            if (handler != null && !handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * See {@link ProgressDialog#incrementProgressBy(int)} Increments the
     * current progress of the dialog.
     *
     * @param increment the progress value increment to be set.
     */
    public void addProgress(int increment) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(increment);
            notifyProgressHandler();
        } else {
            // Increments add up while no bar exists. For example, addProgress(5) then
            // addProgress(3) replays as one addProgress(8).
            pendingIncrement += increment;
        }
    }

    /**
     * See {@link ProgressDialog#incrementSecondaryProgressBy(int)} Increments
     * the secondary progress of the HORIZONTAL style dialog.
     *
     * @param increment the secondary progress value increment to be set.
     */
    public void addSecondaryProgress(int increment) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(increment);
            notifyProgressHandler();
        } else {
            pendingSecondaryIncrement += increment;
        }
    }

    /**
     * See
     * {@link ProgressDialog#setIndeterminateDrawable(Drawable)
     * ProgressDialog.setIndeterminateDrawable()} Sets a drawable to be used to
     * display the indeterminate value of the progress dialog.
     *
     * @param d the drawable to be used to display the indeterminate value.
     */
    public void setIndeterminateProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }

    /**
     * See {@link ProgressDialog#setMax(int) ProgressDialog.setMax()} Sets the
     * maximum allowed progress value of the dialog.
     *
     * @param max the maximum allowed progress value of the dialog.
     */
    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressHandler();
        } else {
            // The stored maximum is replayed in onCreate only if it is positive.
            maxProgress = max;
        }
    }

    /**
     * See {@link ProgressDialog#setProgress(int) ProgressDialog.setProgress()}
     * Setting the current progress of the dialog.
     *
     * @param value the current progress of the dialog.
     */
    public void setCurrentProgress(int value) {
        // Applied directly only while showing, between onStart and onStop. Otherwise the value is
        // kept in pendingProgress.
        if (showing) {
            progressBar.setProgress(value);
            notifyProgressHandler();
        } else {
            pendingProgress = value;
        }
    }

    /**
     * See {@link ProgressDialog#setProgressDrawable(Drawable)
     * ProgressDialog.setProgressDrawable()} Setting the progress Drawable of
     * the dialog.
     *
     * @param d the progress Drawable to set.
     */
    public void setProgressBarDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }

    /**
     * See {@link ProgressDialog#setProgressStyle(int)
     * ProgressDialog.setProgressStyle()} Sets the style of this dialog; the
     * two built-in styles are {@link ProgressDialog#STYLE_SPINNER} and
     * {@link ProgressDialog#STYLE_HORIZONTAL}.
     *
     * @param style the style to set.
     */
    public void setProgressStyle(int style) {
        this.progressStyle = style;
    }

    /**
     * See
     * {@link ProgressDialog#setSecondaryProgress(int) ProgressDialog.setSecondaryProgress()}
     * Setting the secondary progress of the HORIZONTAL style dialog.
     *
     * @param secondaryValue the secondary progress value to set.
     */
    public void setSecondaryProgressValue(int secondaryValue) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryValue);
            notifyProgressHandler();
        } else {
            pendingSecondaryProgress = secondaryValue;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_custom_progress_bar_layout, null);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressInderminate);
        messageView = (TextView) dialogView.findViewById(R.id.messageTextodibly);
        // setView must run before super.onCreate, which installs the dialog content.
        setView(dialogView);


        // Stored numbers are replayed only when positive, so 0 or negative values are never
        // applied. Drawables and the message are replayed only when non-null.
        if (maxProgress > 0)
            setMaxProgress(maxProgress);

        if (pendingProgress > 0)
            setCurrentProgress(pendingProgress);

        if (pendingSecondaryProgress > 0)
            setSecondaryProgressValue(pendingSecondaryProgress);

        if (pendingIncrement > 0)
            addProgress(pendingIncrement);

        if (pendingSecondaryIncrement > 0)
            addSecondaryProgress(pendingSecondaryIncrement);

        if (pendingProgressDrawable != null)
            setProgressBarDrawable(pendingProgressDrawable);

        if (pendingIndeterminateDrawable != null)
            setIndeterminateProgressDrawable(pendingIndeterminateDrawable);

        if (pendingMessage != null)
            setMessage(pendingMessage);

        // Forced to indeterminate after the replay, whatever the style or max. It is tinted with
        // app_background by multiplying.
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.app_background), PorterDuff.Mode.MULTIPLY);


        notifyProgressHandler();
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // setCurrentProgress reads this flag instead of checking progressBar.
        showing = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.AlertDialog#setMessage(java.lang.CharSequence)
     */
    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the message is only stored. Afterwards, horizontal style uses the
        // AlertDialog message and any other style uses the custom messageView.
        if (progressBar != null) {
            if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    // The screens set the style under these names.
    public void setIndicatorStyle(int style) { setProgressStyle(style); }
    public void setDialogStyle(int style) { setProgressStyle(style); }
    public void setDisplayMode(int style) { setProgressStyle(style); }
    public void setStyle(int style) { setProgressStyle(style); }
}
