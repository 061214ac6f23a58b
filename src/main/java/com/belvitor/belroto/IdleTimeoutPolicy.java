/*
 * Schedulable check for one student whose initStrategy returns 300000. poll feeds a "TutorOut"
 * message to the student's server handler when the board lacks the student's session participant
 * and the session mode is 0. poll sets timedOut whatever the outcome, so isDone is true after the
 * first poll.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.utils.reminder.Schedulable;

final class IdleTimeoutPolicy implements Schedulable
{
    private boolean timedOut;
    private Student student;

    IdleTimeoutPolicy(Student student) {
        this.student = student;
        this.timedOut = false;
    }

    @Override
    public final int initStrategy() {
        return 300000;
    }

    @Override
    public final void poll() {
        if (!this.student.board.hasParticipant(this.student.sessionId) && 0 == this.student.sessionMode) {
            this.student.handleServerMessage("TutorOut");
        }
        this.timedOut = true;
    }

    @Override
    public final boolean isDone() {
        return this.timedOut;
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
