/*
 * Runnable that keeps a level captured at construction and, when run, applies it as the zoom of
 * the handle's canvas through the package-visible client field.
 */
package com.belvitor.belroto.client.command.common;

final class ClientIntSetter implements Runnable {

    private int value;
    private ClientHandle target;

    ClientIntSetter(ClientHandle handle, int value){
        this.target = handle;
        this.value = value;
    }

    @Override public final void run(){
        target.client.setZoom(value);
    }

}
