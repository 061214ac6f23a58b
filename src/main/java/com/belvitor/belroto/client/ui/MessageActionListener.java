/*
 * Opens the message chosen in the frame's table in the frame's HTML view. With a client present,
 * the target is wrapped in an authentication URL built from a MessageFormat cached on the frame.
 * An unread row is reported to the server as read and marked in the table before the page loads.
 */
package com.belvitor.belroto.client.ui;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.text.MessageFormat;

final class MessageActionListener implements ActionListener {
    private MessageFrame frame;

    MessageActionListener(MessageFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        final int row = this.frame.messageList.getSelectedRow();
        // Column 0 holds the message id; non-numeric text makes parseInt throw, which ends the
        // handler.
        final int messageId = Integer.parseInt(this.frame.messageList.getText(row, 0));
        String url;
        if (this.frame.client != null) {
            final String actionCommand = actionEvent.getActionCommand();

            final String parameter = this.frame.client.getRoot().getParameter("webRoot");
            // The password is XOR-encoded with the key string shown, then URL-encoded so it can
            // sit in a query string.
            final String encodedPassword = URLEncoder.encode(ClientSupport.xorEncode("property", this.frame.client.getPassword()));
            final String encodedTarget = URLEncoder.encode(actionCommand);
            final Object[] arguments = {parameter, this.frame.client.getUserName(), encodedPassword, encodedTarget};
            // The format is built on first use and kept on the frame, so later changes to the
            // property are not picked up.
            if (this.frame.urlFormat == null) {
                this.frame.urlFormat = new MessageFormat(this.frame.client.getProperty("com.belroto.authentication.center", "http://{0}/login/logincheck.asp?username={1}&base64Passwd={2}&targetURL={3}"));
            }
            url = this.frame.urlFormat.format(arguments);
        } else {
            url = actionEvent.getActionCommand();
        }
        // An unread message is marked as read on the server and in the list
        if (this.frame.messageList.getCellValue(row, 1) == 0) {
            if (this.frame.client != null) {
                // Colon-joined request: command, user name twice, current index, message id and
                // the new status 1.
                this.frame.client.sendMessage(Utilities.join(new String[]{"MarkMessageStatus", this.frame.client.getUserName(), this.frame.client.getUserName(), String.valueOf(this.frame.client.getCurrentIndex()), String.valueOf(messageId), "1"}, ":").toString());
            }
            this.frame.messageList.markRow(row);
        }
        try {
            // Load failures are printed and swallowed, so the row stays marked even when the page
            // does not open.
            this.frame.view.loadPage(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
