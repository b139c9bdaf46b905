/*
 * Builds a small confirmation dialog from text and two button flags given at construction, and
 * reports button taps to a caller-supplied listener. The constructor only stores values; onCreate,
 * which Dialog runs when the dialog is first created (show() triggers it), inflates the layout,
 * fills the title and message views and turns on the chosen buttons through setView. Both buttons
 * feed the same onButtonClick, so the receiver tells them apart by the view it gets.
 */
package com.mm.ccavenue_sdk.Utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.ccavenue_sdk.R;

import app.resource.background.BackgroundHelper;

public class ToastDialogActivity extends Dialog {

    Context mContext;

    public ToastDialogListener myToastListener;

    String dialogTitle=null;
    String strYes=null;
    String strNo=null;
    String message1=null;
    String message2=null;

    boolean flagBtnNo;
    boolean flagBtnYes;

    /**
     * Single callback for both buttons; the clicked TextView is passed in, so its id shows which
     * one was tapped.
     */
    public interface ToastDialogListener {
        void onButtonClick(View view);
    }

    public ToastDialogActivity(Context context,ToastDialogListener listener, String dialogTitle, String message1, String message2, String btnNo, String btnYes, boolean flagBtnNo, boolean flagBtnYes) {
        super(context);

        mContext=context;
        myToastListener=listener;

        this.dialogTitle=dialogTitle;
        this.message1=message1;
        this.message2=message2;
        this.strNo=btnNo;
        this.strYes=btnYes;
        this.flagBtnNo=flagBtnNo;
        this.flagBtnYes=flagBtnYes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toast_dialog);

        TextView txtDialogTitle=findViewById(R.id.txtDialogTitle);
        TextView txtMessage1=findViewById(R.id.txtMessage1);
        TextView txtMessage2=findViewById(R.id.txtMessage2);
        TextView txtNo=findViewById(R.id.txtNo);
        TextView txtYes=findViewById(R.id.txtYes);

        //Set BackgroundHelper
        BackgroundHelper.setHomeWhiteBackground(mContext,txtNo);
        BackgroundHelper.setHomeWhiteBackground(mContext,txtYes);

        // A null or empty title is hidden with GONE so it takes no space in the layout, and each
        // message below follows the same rule.
        if(dialogTitle!=null && !dialogTitle.isEmpty()){
            txtDialogTitle.setVisibility(View.VISIBLE);
            txtDialogTitle.setText(dialogTitle);
        }
        else{
            txtDialogTitle.setVisibility(View.GONE);
        }

        if(message1!=null && !message1.isEmpty()){
            txtMessage1.setVisibility(View.VISIBLE);
            txtMessage1.setText(message1);
        }
        else{
            txtMessage1.setVisibility(View.GONE);
        }

        if(message2!=null && !message2.isEmpty()){
            txtMessage2.setVisibility(View.VISIBLE);
            txtMessage2.setText(message2);
        }
        else{
            txtMessage2.setVisibility(View.GONE);
        }

        // When a flag is false, that button is neither wired nor given its text here, and keeps
        // whatever visibility and text the layout gives it.
        if(flagBtnNo){
            setView(txtNo);
            txtNo.setText(strNo);
        }

        if(flagBtnYes){
            setView(txtYes);
            txtYes.setText(strYes);
        }

    }

    /**
     * Makes a button visible and routes its clicks to myToastListener; nothing here dismisses the
     * dialog, so closing it is left to the listener.
     */
    public void setView(TextView textView){
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myToastListener.onButtonClick(view);
            }
        });
    }

}
