/*
 * Shows modal dialogs over the given activity: a message box whose layout is picked by type, and a
 * spinner loader. ShowLoader and CloseLoader share the dialog field, so CloseLoader dismisses only
 * the most recent loader and needs ShowLoader to have run first.
 */
package com.evtazo.linestarline.SpecialClesses;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evtazo.linestarline.R;
import com.google.android.material.button.MaterialButton;

public class DialogBox {

    Dialog sDialog,dialog;
    Activity activity;
    View view;

    public DialogBox(Activity activity){
        this.activity = activity;
    }

    public void ShowDialogBox(String Message,String type){
        sDialog = new Dialog(activity,R.style.AlertDialogTheme);
        // Type must be "success" or "error": any other value sets no layout, so the button and
        // message lookups below find no views, and a null type throws.
        if (type.equals("success")){
            sDialog.setContentView(R.layout.success_layout);
        }else if (type.equals("error")){
            sDialog.setContentView(R.layout.error_layout);
        }
        // Only the OK button closes the box; back and outside touches are ignored.
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
        MaterialButton btn_ok = sDialog.findViewById(R.id.btn_ok);
        TextView message = sDialog.findViewById(R.id.message);
        message.setText(Message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
    }


    /**
     * Each call creates a new Dialog and replaces the field, so a loader still showing from an
     * earlier call can no longer be closed through CloseLoader.
     */
    public void ShowLoader(boolean touchable,boolean cancelable){
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.custome_preloader_spin);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchable);
        dialog.show();
    }
    public void CloseLoader(){
        dialog.dismiss();
    }

}
