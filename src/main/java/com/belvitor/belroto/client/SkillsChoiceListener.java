/*
 * When the choice control changes, sends an EndOfSessionReportSkillsSet message with the session
 * id, the owner screen's name and the chosen value. It then requests the quiz list for the same
 * session and screen.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;

import horst.webwindow.controls.HChoice;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SkillsChoiceListener implements ItemListener {
    private QuizSelector selector;
    private BaseClient client;

    SkillsChoiceListener(QuizSelector selector, BaseClient client) {
        this.selector = selector;
        this.client = client;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // The event source must be an HChoice, or this cast throws ClassCastException.
        HChoice source = (HChoice) e.getSource();
        String quiz = source.getValue();
        this.client.hasFeature(Utilities.join(new String[]{"EndOfSessionReportSkillsSet", client.getSessionId2(), this.selector.owner.screenName, quiz}, ":").toString());
        QuizSelector.requestQuizList(client, client.getSessionId2(), this.selector.owner.screenName);
    }
}
