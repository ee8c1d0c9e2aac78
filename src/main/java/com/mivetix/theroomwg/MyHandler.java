package com.mivetix.theroomwg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs on the thread that created it, the main thread of GuideViewer, so the dialogs and link can
 * be touched here.
 */
class MyHandler extends Handler{
          GuideViewer view;
          public MyHandler(GuideViewer view){
                    this.view=view;
          }
          public void handleMessage(Message msg){
                    super.handleMessage(msg);
                    switch(msg.what){
                    case 10101:
                        // Requires that openRevmobLink has already set mydialog.
                        view.mydialog.dismiss();
                        Bundle bundle=msg.getData();
                        String message=bundle.getString("message"); 
                        Toast.makeText(this.view, message, Toast.LENGTH_LONG).show();
                              break;
                    case 10102:
                        view.mydialog.dismiss();
                        // Opens the link only after RevMob reports the ad was received.
                        view.link.open();
                              break;
                    }
          }
}
