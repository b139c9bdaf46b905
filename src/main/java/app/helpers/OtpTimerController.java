/*
 * Drives the OTP resend countdown on views owned by a screen. startTimer hides the resend text and
 * icon and starts a one-second countdown, and the inner timer writes the remaining seconds into
 * the timer label on each tick. When the countdown ends, the label is hidden and the resend text
 * and layout are shown; stopTimer ends it early and shows the resend text. The inner timer reads
 * the controller's context and views directly, so they must stay valid while it runs.
 */
package app.helpers;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.kifayatbazaar.R;

public class OtpTimerController {


    ImageView iconView;
    TextView resendText, timerText;
    RelativeLayout resendLayout;
    Context context;

    /**
     * Null until startTimer runs, and null again after stopTimer.
     */
    OtpCountDownTimer timer;

    public OtpTimerController(Context context, ImageView iconView, TextView resendText, TextView timerText, RelativeLayout resendLayout) {
        this.context = context;
        this.iconView = iconView;
        this.resendText = resendText;
        this.timerText = timerText;
        this.resendLayout = resendLayout;
    }

    public void startTimer(int userType) {
        // 0 -> 61 seconds, 1 -> 31 seconds, anything else -> no countdown
        long timerTimeMilliSeconds = 0;
        if (userType == 0) {
            timerTimeMilliSeconds = 61000;
        } else if (userType == 1) {
            timerTimeMilliSeconds = 31000;
        }

        resendText.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        timerText.setText("");
        // A zero duration, which comes from an unknown userType, gives a timer that finishes at
        // once on start and reveals the resend text.
        timer = new OtpCountDownTimer(timerTimeMilliSeconds, 1000, timerText);
        timerText.setText("");
        timer.start();
    }

    public void stopTimer() {

        // Does nothing when no timer is running, so repeated calls have no extra effect.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerText.setText("");
            resendText.setVisibility(View.VISIBLE);
        }

    }

    private class OtpCountDownTimer extends CountDownTimer {

        TextView label;

        private OtpCountDownTimer(long millisInFuture, long countDownInterval, TextView label) {
            super(millisInFuture, countDownInterval);
            this.label = label;
            // The label becomes visible as soon as the timer is constructed, before start is
            // called.
            this.label.setVisibility(View.VISIBLE);

        }

        @Override
        public void onFinish() {
            label.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            resendText.setVisibility(View.VISIBLE);
            resendText.setText(context.getResources().getString(R.string.lbl_Resend_OTP));
            resendText.setTextColor(context.getResources().getColor(R.color.app_background));
            resendLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds only. A tick with under one second left gives 0 and leaves the
            // previous text in place. With 45,300 ms left the label reads 00:45, and with 5,000 ms
            // it reads 00:5, since no zero padding is added.
            if (millisUntilFinished / 1000 != 0) {
                label.setTextColor(context.getResources().getColor(R.color.app_background));

                label.setText("00:" + millisUntilFinished / 1000);
            }
        }
    }
}
