/*
 * Runnable that passes the student's current toolbar field to the student's remove method at run
 * time.
 */
package com.belvitor.belroto;

final class RemoveToolbarTask implements Runnable
{
    private Student student;

    RemoveToolbarTask(Student student) {
        this.student = student;
    }

    @Override
    public final void run() {
        this.student.remove(this.student.toolbar);
    }
}
