/*
 * Fills the curriculum tree from server replies. A ContentTreeLoader, created on first use and
 * then reused, parses category lists, content lists, node lists and item replies, and the parsed
 * nodes are added to the main frame's tree canvas.
 */
package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.ui.actions.ResourceActionHandler;
import com.belvitor.belroto.client.ui.tree.TreeCanvas;
import com.belvitor.belroto.client.ui.tree.TreeNode;
import com.belvitor.belroto.message.ContentTreeLoader;
import com.belvitor.belroto.utils.WindowUtils;

import java.util.StringTokenizer;

public class CurriculumMessageHandler implements ResourceMarker {
  BfClient client;
  
  /**
   * Created lazily by getCurriculum and reused for every later reply.
   */
  private ContentTreeLoader curriculum;
  
  ResourceActionHandler curriculumPanel;
  
  public CurriculumMessageHandler(BfClient paramBfClient) {
    this.client = paramBfClient;
    this.curriculumPanel = new ResourceActionHandler(this.client);
  }
  
  public void processCResult(StringTokenizer paramStringTokenizer) {
    ContentTreeLoader contentTreeLoader = getCurriculum();
    BfClient bfClient = this.client;
    StringTokenizer stringTokenizer2 = paramStringTokenizer;
    BfClient bfClient1 = bfClient;
    ContentTreeLoader contentTreeLoader1 = contentTreeLoader;
    String str3;
    // The first token picks the reply kind; an unknown kind still leads to the repaint below.
    if ((str3 = stringTokenizer2.nextToken()).equals("CategoryList")) {
      contentTreeLoader1.loadFolders(bfClient1, stringTokenizer2);
    } else if (str3.equals("ContentList")) {
      TreeNode treeNode3;
      StringTokenizer stringTokenizer = stringTokenizer2;
      BfClient bfClient2 = bfClient1;
      ContentTreeLoader contentTreeLoader2 = contentTreeLoader1;
      // A probe node carrying only the parent id is used to find the real parent node on the
      // canvas.
      int i = Integer.parseInt(stringTokenizer.nextToken());
      TreeCanvas treeCanvas = bfClient2.getMainFrame().getView().getCanvas();
      TreeNode treeNode1;
      (treeNode3 = new TreeNode()).setNodeId(i);
      TreeNode treeNode2 = treeCanvas.findNode(treeNode3);
      while (stringTokenizer.hasMoreElements()) {
        String str = stringTokenizer.nextToken();
        // Each remaining token is a "|"-separated record; a first field of 3 marks a document,
        // anything else a folder node, and every child gets index 2 before being appended.
        if (Integer.parseInt(new StringTokenizer(str, "|").nextToken()) == 3) {
          treeNode1 = contentTreeLoader2.parseDocument(str);
        } else {
          treeNode1 = contentTreeLoader2.parseNode(str, bfClient2);
        } 
        treeNode1.setIndex(2);
        treeNode2.addChild(treeNode1);
      } 
    } 
    bfClient1.getMainFrame().getView().getCanvas().repaintSelection();
  }
  
  public void processCResult2(StringTokenizer paramStringTokenizer) {
    getCurriculum().loadNodes(this.client, paramStringTokenizer);
    // The menu refresh is prepared only after all nodes are loaded.
    this.client.getRoot().prepMenuRefreshCurriculum();
  }
  
  private ContentTreeLoader getCurriculum() {
    if (this.curriculum == null)
      this.curriculum = new ContentTreeLoader(this.client); 
    return this.curriculum;
  }
  
  public void processContentReply(StringTokenizer paramStringTokenizer) {
    String str = paramStringTokenizer.nextToken();
    paramStringTokenizer.nextToken();
    Item[] arrayOfItem;
    // Items are parsed starting at index 0; only the first is opened, on the event thread, and an
    // empty result does nothing.
    if ((arrayOfItem = getCurriculum().parseItems(0, paramStringTokenizer)).length > 0) {
      Item item = arrayOfItem[0];
      WindowUtils.runOnEventThread(new CurriculumRequestTask(this, item, str));
    } 
  }
}
