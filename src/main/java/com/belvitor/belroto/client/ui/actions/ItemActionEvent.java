/*
 * Action event that carries a LessonItem and the WorkScreen it belongs to. Its id and command are
 * taken from the item.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.content.LessonItem;
import com.belvitor.belroto.client.WorkScreen;

import java.awt.event.ActionEvent;

public final class ItemActionEvent extends ActionEvent {

    private LessonItem item;
    private WorkScreen workScreen;
	
    public ItemActionEvent(Object source, LessonItem item, WorkScreen workScreen){
        this(source, item, workScreen, (byte)0);
    }    
	
    public ItemActionEvent(Object source, LessonItem item, WorkScreen workScreen, byte aDeliverWha){
        // The item must not be null, since its id and command are read before any field is set;
        // the byte argument is not stored.
        super(source, item.getId(), item.getCommand());
        this.source = source;
        this.item = item;
        this.workScreen = workScreen;
    }    

    public final LessonItem getItem(){
        return this.item;
    }//end getItem

    public final WorkScreen getWorkScreen(){
        return this.workScreen;
    }//end getWorkScreen
	
}//end class
