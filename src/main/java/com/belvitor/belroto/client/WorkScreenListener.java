/*
 * Declares two callbacks with no arguments and no results: sendRelease and sendWhiteBoard.
 */
package com.belvitor.belroto.client;

public interface WorkScreenListener {
    public void sendRelease();

    public void sendWhiteBoard();

}
