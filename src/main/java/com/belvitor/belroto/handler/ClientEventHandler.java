package com.belvitor.belroto.handler;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent2;
import com.belvitor.belroto.client.ui.actions.ItemActionListener;
import com.belvitor.belroto.client.ui.tree.TreeNode;
import com.belvitor.belroto.message.LessonContentController;

/**
 * Click handler of the curriculum explorer: a lesson goes to the board (LessonContentController),
 * another node with an address opens it in the browser; a node opened (state 1) that holds no
 * children yet asks the server for them.
 */
public final class ClientEventHandler implements ItemActionListener {
    private BfClient client;

    public ClientEventHandler(BfClient client) {
        this.client = client;
    }

    /**
     * The checks run in order and only the first match acts, so a lesson node that also has a hint
     * goes to the board and is never opened in the browser.
     */
    @Override
    public final void onItemAction(ItemActionEvent2 e) {
        TreeNode node = e.getTarget();
        if (node.getProperty("lessonContent") != null) {
            new LessonContentController(client, client.getBoard()).openLessonContent(node, e);
        } else if (!Utilities.isBlank(node.getHint())) {
            client.getRoot().showDocument(node.getHint(), "_blank");
        } else if (e.getID() == 1 && node.getChildren().size() == 0) {
            client.requestCurriculumList(client.getCurrentIndex(), 4, node.getNodeId());
        }
    }
}
