/*
 * Runnable that runs its held task only when it is non-null.
 */
package com.galvonex.im.chat.ui;

class ChatFragment$28 implements Runnable {
    Runnable task;

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}
