/*
 * Timer callbacks; the upgrade processor aborts on timeOut and ignores timeTick.
 */
package com.belvitor.belroto.utils.upgrade;

public interface TimeoutListener {

    public void timeTick() ;
    public void timeOut() ;
        
}
