/*
 * Full image set for the whiteboard client, which create uses for any applet that is neither a
 * player nor StudentApplication. Two-argument loads pass a short image name with a file.
 * One-argument loads use the file name, extension included, as the name. The single three-argument
 * call and the smiley sets read from the url parameter instead of baseUrl. Unlike the other
 * loaders, loadPalettes is not final here, so a subclass can replace or extend the list.
 */
package com.belvitor.belroto.client;

import java.net.URL;

public class WhiteboardResources extends ImageResourceLoader {

    public WhiteboardResources(AppletBridge client, URL imageUrl) {
        super(client, imageUrl);
    }

    @Override
    protected void loadPalettes(URL url) {
        // On and off icons for whiteboard, private chat and chat, loaded under names ending in
        // _enabled and _disabled.
        loadImage("wb_enabled", "icon_wb_on.gif");
        loadImage("wb_disabled", "icon_wb_off.gif");
        loadImage("pvt_chat_enabled", "icon_pvt_chat_on.gif");
        loadImage("pvt_chat_disabled", "icon_pvt_chat_off.gif");
        loadImage("chat_enabled", "icon_chat_on.gif");
        loadImage("chat_disabled", "icon_chat_off.gif");
        loadImage("chatModerator", "icon_moderator_on.gif");
        loadImage("syncOn", "sync_on.gif");
        loadImage("syncOff", "sync_off.gif");
        // These names differ from their files; for example, cursorShape loads cursor_empty_sq.gif,
        // so lookups must use the name, not the file.
        loadImage("cursorDraw", "cursor_pencil.gif");
        loadImage("cursorLine", "cursor_line.gif");
        loadImage("cursorEraser", "cursor_eraser.gif");
        
        
        loadImage("cursorShape", "cursor_empty_sq.gif");
        loadImage("cursorOval", "cursor_empty_circle.gif");

        // The name msgRead, loaded from read.gif, is separate from the msgread.gif file loaded
        // further down under its own file name.
        loadImage(url,"msgRead","read.gif");
        loadSmileys(url);
        loadImSmileys(url);
        // From here on most loads use the file name as the name, so a lookup needs "pencil.gif"
        // with its extension. mobile is the exception, loaded under a short name.
        loadImage("pencil.gif");
        loadImage("mobile","mobile.png");
        loadImage("eraser.gif");
        loadImage("type.gif");
        loadImage("line.gif");
        loadImage("numberline.gif");
        loadImage("shapes.gif");
        loadImage("undo.gif");
        loadImage("color.gif");
        loadImage("font.gif");
        loadImage("clearwb.gif");
        loadImage("hand.gif");
        loadImage("moveselect.gif");
        loadImage("markup.gif");
        loadImage("powerpoint.gif");
        loadImage("select.gif");
        loadImage("weblink.gif");
        loadImage("whiteboard.gif");
        // Button images come in groups of plain, _press, _rollover and _grey files that share a
        // stem.
        loadImage("newboard.gif");
        loadImage("newboard_press.gif");
        loadImage("newboard_rollover.gif");
        loadImage("newboard_grey.gif");
        loadImage("next.gif");
        loadImage("next_press.gif");
        loadImage("next_rollover.gif");
        loadImage("next_grey.gif");
        loadImage("back.gif");
        loadImage("back_press.gif");
        loadImage("back_rollover.gif");
        loadImage("back_grey.gif");
        loadImage("notepad.gif");
        loadImage("alert-icon.gif");
        loadImage("curriculumexplorer.gif");
        // The numbered smileys and the unnumbered set starting at smiley_red.gif are separate
        // files under separate names.
        loadImage("1smiley_red.gif");
        loadImage("2smiley_violet.gif");
        loadImage("3smiley_pink.gif");
        loadImage("4smiley_orange.gif");
        loadImage("5smiley_cyan.gif");
        loadImage("6smiley_blue.gif");
        loadImage("7smiley_yellow.gif");
        loadImage("8smiley_green.gif");
        loadImage("open-square.gif");
        loadImage("filled-square.gif");
        loadImage("open-circle.gif");
        loadImage("filled-circle.gif");
        loadImage("single-arrow.gif");
        loadImage("double-arrow.gif");
        loadImage("msgnew.gif");
        loadImage("msgread.gif");
        loadImage("graph.gif");
        loadImage("number-line.gif");
        loadImage("bf_logo.gif");
        loadImage("color_black.gif");
        loadImage("color_red.gif");
        loadImage("color_blue.gif");
        loadImage("color_green.gif");
        loadImage("color_dark_blue.gif");
        loadImage("color_purple.gif");
        loadImage("morecolors.gif");
        loadImage("icon_wb.gif");
        loadImage("star.gif");
        loadImage("author.gif");
        loadImage("slide.gif");
        loadImage("smiley_red.gif");
        loadImage("smiley_violet.gif");
        loadImage("smiley_pink.gif");
        loadImage("smiley_orange.gif");
        loadImage("smiley_cyan.gif");
        loadImage("smiley_blue.gif");
        loadImage("smiley_yellow.gif");
        loadImage("smiley_green.gif");
        loadImage("loudOn.gif");
        loadImage("loudOff.gif");
        // PNG and GIF files go through the same call, and the extension stays part of the name.
        loadImage("audio_on.png");
        loadImage("audio_off.png");
        loadImage("audio_connected.png");
        loadImage("micOn.gif");
        loadImage("micOff.gif");
        // Short names again: docIcon, openFolder, closeFolder, webIco, pptIco and webOutIco map to
        // differently named files.
        loadImage("docIcon", "document.gif");
        loadImage("openFolder", "openfolder.gif");
        loadImage("closeFolder", "closedfolder.gif");
        loadImage("webIco", "icon_html.gif");
        loadImage("pptIco", "icon_ppt1.gif");
        loadImage("webOutIco", "icon_new_browser2.gif");
        loadImage("doc.gif");
        loadImage("web.gif");
        loadImage("composed_docs.gif");
        loadImage("sendchat.gif");
        loadImage("sendchat_press.gif");
        loadImage("sendchat_grey.gif");
        loadImage("sendchat_rollover.gif");
        loadImage("smiley.gif");
        loadImage("smiley_press.gif");
        loadImage("smiley_grey.gif");
        loadImage("smiley_rollover.gif");
        loadImage("math.png");
        loadImage("science.gif");
        loadImage("superscript.gif");
        loadImage("subscript.gif");
        loadImage("paste.gif");
        loadImage("printer.gif");
        loadImage("email.gif");
        loadImage("brainshare.gif");
        loadImage("typing.gif");
        loadImage("not_typing.gif");
        loadImage("rollover-buttons.gif");
        loadImage("press-buttons.gif");
        loadImage("normal-buttons.gif");
        loadImage("cylinder.png");
        loadImage("cube.png");
        loadImage("sphere.png");
        loadImage("cone.png");
        loadImage("pyramid.png");

        // The darkblue2 style as eight compass-suffixed files, the same pattern
        // StudentAppResources uses for its own styles.
        loadImage("darkblue2_NW.gif");
        loadImage("darkblue2_N.gif");
        loadImage("darkblue2_NE.gif");
        loadImage("darkblue2_W.gif");
        loadImage("darkblue2_SW.gif");
        loadImage("darkblue2_S.gif");
        loadImage("darkblue2_SE.gif");
        loadImage("darkblue2_E.gif");

        loadImage("schedule.gif");
        loadImage("schedule_press.gif");
        loadImage("camera2.png");
    }
}
