/*
 * Maps a screen code to a new ScreenPanel: 0 quiz home, 1 practice home, 2 login.
 */
package com.belvitor.belroto.client.ui;

public final class ScreenFactory {

    public static ScreenPanel create(int screenType) {
        ScreenPanel panel = null;
        switch (screenType) {
            case 0:
                panel = new QuizHomePanel();
                break;
            case 1:
                panel = new PracticeHomePanel();
                break;
            case 2:
                panel = new LoginPanel();
                break;
            // Any other code returns null, so callers must check the result.
            default:
                break;
        }
        return panel;
    }
}
