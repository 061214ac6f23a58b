/*
 * Runnable that puts the student's name into the supervisor's status line as an end-of-session
 * report message, then opens the report URL the server sent in a new browser window ("_blank").
 */
package com.belvitor.belroto;

/**
 * Opens the in-session end-of-session report page the server sent for a student.
 */
final class SurveyOpener implements Runnable
{
    private Supervisor supervisor;
    private String studentName;
    private String reportUrl;

    SurveyOpener(Supervisor supervisor, String studentName, String reportUrl) {
        this.supervisor = supervisor;
        this.studentName = studentName;
        this.reportUrl = reportUrl;
    }

    @Override
    public final void run() {
        this.supervisor.showStatus("End of session report: " + this.studentName);
        this.supervisor.getRoot().showDocument(this.reportUrl, "_blank");
    }
}
