/*
 * Holds an intent and its launch target, then starts it in one of several ways picked by an
 * integer mode. Callers first fill the fields through a setter, choose the matching mode with
 * setMode, and then call executeIntent, which sends control to one private launcher. The setters
 * never change the mode, so a setter and the mode must be paired by the caller.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentRun {
    Intent intent ;
    Context context ;
    Activity activity ;
    /**
     * Stays 0 unless a setter supplies it, and is passed to startActivityForResult in modes 0 and
     * 2.
     */
    int resultCode = 0 ;
    String message ;
    /**
     * Defaults to 0, so executeIntent starts the activity for a result unless setMode picks
     * another launch.
     */
    int mode = 0 ;
    boolean isFinish = false ;


    public void setMode(int mode) {
        this.mode = mode ;
    }

   public void setFinish(boolean finish) {
        isFinish = finish ;
    }

    public void setIntentContext(Intent intent, Context context){
        this.intent = intent ;
        this.context = context ;
    }


    public void setIntentActivity(Intent intent, Activity activity, int resultCode){
        this.intent = intent ;
        this.activity = activity ;
        this.resultCode = resultCode ;

    }

    public void setIntentActivity(Intent intent, Activity activity){
        this.intent = intent ;
        this.activity = activity ;
    }

    public void setIntentActivity(Intent intent, Activity activity,boolean isFinish){
        this.intent = intent ;
        this.activity = activity ;
        this.isFinish = isFinish ;
    }



    /**
     * Mode 1 uses only context, and the other modes use activity. A mode of 3, or any value other
     * than 0, 1, 2, 4 or 5, launches nothing.
     */
    public void executeIntent(){
        if (mode == 0){
            runIntent(intent,activity,resultCode);
        }
        if (mode == 1){
            runIntent(intent,context);
        }
        if (mode == 2){
            runIntent(intent,activity,message,resultCode);
        }
        if (mode == 4){
            runIntentActivity(intent,activity);
        }
        if (mode == 5){
            runIntentActivity(intent,activity,isFinish);
        }
    }


    private void runIntent(Intent intent, Context context){
        this.intent = intent ;
        this.context = context ;
        context.startActivity(intent);
    }


    private void runIntentActivity(Intent intent, Activity activity){
        this.intent = intent ;
        this.activity = activity ;
        activity.startActivity(intent);
    }


    private void runIntentActivity(Intent intent, Activity activity, boolean isFinish){
        this.intent = intent ;
        this.activity = activity ;
        activity.startActivity(intent);
        // The new activity is started before the current one is finished.
        if (isFinish) activity.finish();
    }


    private void runIntent(Intent intent, Activity activity, int resultCode){
        this.intent = intent ;
        this.activity = activity ;
        activity.startActivityForResult(intent,resultCode);
    }


    private void runIntent(Intent intent, Activity activity, String message, int resultCode){
        // The chooser wraps the intent and uses message as its title, and the request code stays
        // with the wrapper.
        Intent chosenIntent = Intent.createChooser(intent, message);
        activity.startActivityForResult(chosenIntent, resultCode);
    }


    public void setChooserIntent(Intent intent, Activity activity, String message, int resultCode){
        this.intent = intent ;
        this.message = message ;
        this.resultCode = resultCode ;
        this.activity = activity ;
    }

}
