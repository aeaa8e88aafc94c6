/*
 * Shows the about dialog and moves its ViewFlipper to the next child every 7.5 seconds until the
 * dialog stops. A background thread does only the timing: it posts FLIPPER messages to
 * handlerAbout. That handler was created on the thread that built the dialog, so showNext runs
 * there. onStop interrupts the timer thread, which ends its loop.
 */
package de.prilerex.logoquiz;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * Enthält den Text für die AboutDialog
 * 
 */
public class AboutDialog extends Dialog {
    
    /**
     * FLIPPER is the only message code handlerAbout acts on; any other code goes to the default
     * Handler handling.
     */
    private final int FLIPPER=1;
    
    private ViewFlipper flipper;
    
    private Message message;
    
    private Thread timer;
    
    /**
     * Building an instance starts the timer and displays the dialog at once, so callers only
     * construct it.
     */
    public AboutDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.aboutdialog);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setTitle(R.string.about);
        setCancelable(true);
        
        flipper = (ViewFlipper)findViewById(R.id.flipper);
        
        // The in-animation plays each time showNext brings in the next child.
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim));
      
        // The timer thread only posts a FLIPPER message every 7500 ms and never touches the
        // flipper itself. It loops until onStop interrupts it when the dialog is closed.
        timer = new Thread(new Runnable() {
            public void run() {
                try{
                    while(true) {
                    Thread.sleep(7500); //Wartezeit in Millisekunden
                        message = new Message();
                        message.what = FLIPPER;
                        handlerAbout.sendMessage(message);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        timer.start();
        show();
    }
    
    /**
     * The interrupt wakes the timer thread from its sleep with an InterruptedException, which the
     * catch prints before the thread ends.
     */
    protected void onStop() {
        timer.interrupt();
    }
    
    /**
     * Field initialisers run right after super(), before the constructor body, so the handler
     * exists before the timer can post to it.
     */
    public Handler handlerAbout = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case FLIPPER:
                    flipper.showNext();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
          }
    };
}
