/*
 * Shows the message as a short toast and finishes the owner's activity. It does nothing once the
 * owner's finished flag is set, so a task that runs later has no effect.
 */
package org.test.flashtest.viewer.text.LongText;

import android.widget.Toast;

final class FinishWithToastTask implements Runnable {
        private EncodingDetector owner;
        private final String message;
        FinishWithToastTask(EncodingDetector owner,String message){this.owner=owner;this.message=message;}
        @Override public final void run(){
            if(!owner.finished){
                Toast.makeText(owner.activity,message,Toast.LENGTH_SHORT).show();
                owner.activity.finish();
            }
        }
    }
