/*
 * Runnable that passes the student's current board field to the student's remove method at run
 * time.
 */
package com.belvitor.belroto;

final class RemoveBoardTask implements Runnable
{
    private Student student;

    RemoveBoardTask(Student student) {
        this.student = student;
    }

    @Override
    public final void run() {
        this.student.remove(this.student.board);
    }
}
