/*
 * Runs the wrapped task if one has been assigned; otherwise it does nothing.
 */
package com.galvonex.im.chat.ui;

class ChatFragment$32 implements Runnable {

    Runnable task;

    @Override
    public void run() {
        if(task!=null){
            task.run();
        }
    }

}
