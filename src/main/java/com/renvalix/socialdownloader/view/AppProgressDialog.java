/*
 * Wraps an untitled Dialog on a translucent theme that shows the view_app_progress layout and
 * cannot be cancelled by the user. show and hide check isShowing first, so repeated calls do
 * nothing.
 */
package com.renvalix.socialdownloader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.renvalix.socialdownloader.R;

public class AppProgressDialog {
    Dialog dialog;
    public AppProgressDialog( Context context )
    {
        dialog = new Dialog( context,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.view_app_progress );
        dialog.setCancelable( false );
    }

    public void hide(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    public void show(){
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }
}
