/*
 * Dispatches toolbar button commands to the Supervisor or to its board and canvas. The commands
 * are checked in turn, and each matching command acts and returns. A command that matches none of
 * them does nothing. Every exception is caught and logged, so a failing button leaves the toolbar
 * usable.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.WorkScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ToolbarActionListener implements ActionListener
{	
    private Supervisor supervisor;
	
    public ToolbarActionListener(Supervisor supervisor)
    {
        this.supervisor = supervisor;
    }

    public final void actionPerformed(ActionEvent ae) {
        try{
            String actionCommand = ae.getActionCommand();
            // Read once for the capture branch; the other branches fetch the board again through
            // the supervisor.
            WorkScreen workScreen = this.supervisor.getBoard();
            if(actionCommand.equals("mouseEdit")) {
                // Edit and select modes are passed on as event codes 4 and 8 without any board
                // work.
                supervisor.onEvent(4);
                return;
            }
            if (actionCommand.equals("mouseSelect")){
                supervisor.onEvent(8);
                return;
            }
            if(actionCommand.equals("whiteboard")) {
                this.supervisor.getBoard().refreshAll();
                return;
            }
            if(actionCommand.equals("webViewer")) {
                this.supervisor.getBoard().switchWebFormOnOff(true);
                return;
            }
            if(actionCommand.equals("powerPoint")) {
                this.supervisor.getBoard().switchPowerPoint(true, null);
                return;
            }
            // Capture turns off the web form when state mode 16 is set, or PowerPoint when only
            // mode 32 is set. When both are set, only the web form is switched off. When neither
            // is set, no later test matches and nothing happens.
            if(actionCommand.equals("capture")) {
                if(workScreen.hasStateMode16()) {
                    workScreen.switchWebFormOnOff(false);
                    return;
                }
                if(workScreen.hasStateMode32()) {
                    workScreen.switchPowerPoint(false, null);
                    return;
                }
            }//end if capture
            if (actionCommand.equals("nextSlide")) {
                this.supervisor.getBoard().getCanvas().nextStep();
                return;
            }
            if (actionCommand.equals("prevSlide")) {
                this.supervisor.getBoard().getCanvas().previousStep();
                return;
            }
            if (actionCommand.equals("newSlide")) {
                this.supervisor.getBoard().getCanvas().nextSlide();
                return;
            }
            if(actionCommand.equals("notes")) {
                this.supervisor.refreshAll();
                return;
            }
            if (actionCommand.equals("curriculum")) {
                this.supervisor.showMainFrame();
                return;
            }
            if(actionCommand.equals("localWhiteBoardMode")) {
                // The source must be an ImageButton, or the cast fails and is logged. A selected
                // button sets grid state 1 and an unselected one sets grid state 2.
                if(!((ImageButton)ae.getSource()).isSelected()) {
                    supervisor.setGridState(2);
                    return;
                }
                supervisor.setGridState(1);
                return;
            }
            if (actionCommand.equals("Notifications")) {
                supervisor.showNotifications();
                return;
            }
            if(actionCommand.equals("printWhiteBoard")) {
                this.supervisor.getBoard().printDrawing();
                return;
            }
        }catch(Exception ex){
            ClientLog.getDelegate().println(ex.getMessage(), ex);
        }
    }
}
