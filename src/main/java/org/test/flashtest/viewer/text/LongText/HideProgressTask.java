/*
 * Turns off the activity's progress bar when loading ends. Any Throwable from those calls is
 * printed and swallowed, so this posted task does not throw on the thread that runs it.
 */
package org.test.flashtest.viewer.text.LongText;

final class HideProgressTask implements Runnable {
    private TextLoaderTask owner;
    HideProgressTask(TextLoaderTask owner){this.owner=owner;}
    @Override public final void run(){
        try{
            owner.state.text.setProgressBarVisibility(false);
            owner.state.text.setProgressBarIndeterminate(false);
        }catch(Throwable t){t.printStackTrace();}
    }
}
