/*
 * Runnable that shows the toolbar's wrap-up label when the supervisor's wrap-up item state is true
 * and hides it otherwise, through package-private fields.
 */
package com.belvitor.belroto.client.ui;

final class WrapUpUpdater
        implements Runnable {
    private WhiteboardToolbar2 board;

    WrapUpUpdater(WhiteboardToolbar2 paramWhiteboardToolbar2) {
        this.board = paramWhiteboardToolbar2;
    }


    @Override
    public final void run() {
        if (this.board.supervisor.findWrapUpItem().getState()) {
            this.board.wrapUpLabel.setVisible(true);
        } else {
            this.board.wrapUpLabel.setVisible(false);
        }
    }
}
