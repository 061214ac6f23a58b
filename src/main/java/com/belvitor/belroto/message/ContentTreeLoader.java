/*
 * Builds nodes for the content tree from pipe-separated records and attaches them to the view's
 * TreeCanvas. loadNodes and loadFolders take a tokenizer whose first fields name the parent node.
 * The parent is looked up through a probe node that carries only that id. Each remaining token
 * becomes a node and is added under the parent, or at the top level if no parent is found.
 * parseItems turns tokens into typed Item objects, and the create* helpers turn those into leaf or
 * folder nodes with toolbar icons and properties. The client from the constructor supplies icons
 * and the web root for parseNode, parseDocument, parseItems and loadFolders.
 */
package com.belvitor.belroto.message;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.content.DocumentItem;
import com.belvitor.belroto.content.FolderItem;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.content.ItemRegistry;
import com.belvitor.belroto.content.LessonItem;
import com.belvitor.belroto.content.LinkItem;
import com.belvitor.belroto.content.ResourceType;
import com.belvitor.belroto.client.ui.tree.TreeCanvas;
import com.belvitor.belroto.client.ui.tree.TreeNode;
import com.belroto.client.event.ClientSupport;

import java.awt.Image;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ContentTreeLoader
{
    private static final Item[] emptyItems;
    private BfClient client;
    
    public ContentTreeLoader(final BfClient client) {
        this.client = client;
    }
    
    /**
     * The first token is discarded and the second must be the parent id. A non-numeric id throws
     * NumberFormatException before anything is added. The tree is repainted once after all
     * children are attached.
     */
    public final void loadNodes(final BfClient bfClient, final StringTokenizer stringTokenizer) {
        stringTokenizer.nextToken();
        final int parentId = Integer.parseInt(stringTokenizer.nextToken());
        final TreeCanvas treeCanvas = bfClient.getMainFrame().getView().getCanvas();
        final TreeNode treeNode = new TreeNode();
        treeNode.setNodeId(parentId);
        final TreeNode node = treeCanvas.findNode(treeNode);
        Item[] parseItems;
        if ((parseItems = this.parseItems(parentId, stringTokenizer)) != null) {
            for (int i = 0; i < parseItems.length; ++i) {
                Item parsedItem;
                if ((parsedItem = parseItems[i]) != null) {
                    TreeNode childNode;
                    // Level 0 items become leaves with index 2 whose kind follows the item type: a
                    // slideshow gives a document node, a legacy item gives a link node, and any
                    // other type gives a lesson node. Other levels become folders.
                    if (parsedItem.getLevel() == 0) {
                        final BfClient nodeClient = bfClient;
                        final Item item = parsedItem;
                        TreeNode leafNode;
                        if (parsedItem.getType() == ResourceType.SLIDESHOW) {
                            leafNode = createDocumentNode(item, nodeClient);
                        }
                        else if (item.getType() == ResourceType.LEGACY) {
                            leafNode = createLinkNode(item, nodeClient);
                        }
                        else {
                            leafNode = createLessonNode(item, nodeClient);
                        }
                        leafNode.setIndex(2);
                        childNode = leafNode;
                    }
                    else {
                        childNode = createFolderNode(parsedItem, bfClient);
                    }
                    // Only children attached under a found parent get a depth, one more than the
                    // parent's; top-level nodes keep their default depth.
                    if (node != null) {
                        childNode.depth = node.depth + 1;
                        node.addChild(childNode);
                    }
                    else {
                        treeCanvas.addNode(childNode);
                    }
                }
            }
        }
        treeCanvas.repaintSelection();
    }
    
    /**
     * The item must be a DocumentItem or the cast throws. If URL decoding fails, the stack trace
     * is printed and title or prefix stays null. The item's version and size are stored as the
     * start and end indexes. The type's toString must be a decimal number for parseInt.
     */
    private static TreeNode createDocumentNode(final Item item, final BfClient bfClient) {
        final DocumentItem documentItem = (DocumentItem)item;
        String title = null;
        String prefix = null;
        try {
            title = ClientSupport.decodeUrl(documentItem.getTitle());
            prefix = ClientSupport.decodeUrl(documentItem.getPath2());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TreeNode treeNode = new TreeNode(documentItem.getOrder(), title, 0, Integer.parseInt(documentItem.getType().toString()), 4);
        final Image icon = (Image)bfClient.getToolbar().get("docIcon");
        treeNode.setClosedImage(icon);
        treeNode.setOpenImage(icon);
        treeNode.setProperty("startIndex", new Integer(documentItem.getVersion()));
        treeNode.setProperty("endIndex", new Integer(documentItem.getSize()));
        treeNode.setProperty("prefix", prefix);
        treeNode.setProperty("extension", documentItem.getMimeType());
        return treeNode;
    }
    
    private static TreeNode createLinkNode(final Item item, final BfClient bfClient) {
        final LinkItem linkItem = (LinkItem)item;
        final int order = linkItem.getOrder();
        final String rawTitle;
        final int dotIndex = (rawTitle = linkItem.getTitle()).lastIndexOf(".");
        final String extension = rawTitle.substring(dotIndex + 1, rawTitle.length());
        String url = "";
        String title = "";
        try {
            title = ClientSupport.decodeUrl(linkItem.getTitle());
            // Spaces in the decoded path are written as %20 before the web root and scheme are put
            // in front. If decoding throws, the URL stays empty, and the title stays empty too
            // when its own decoding failed.
            final String path = Utilities.replaceAll(ClientSupport.decodeUrl(linkItem.getPath()), " ", "%20");
            if (extension.equals("sav")) {
                url = "savhttp://" + bfClient.getWebRoot() + path;
            }
            else if (extension.equals("imp")) {
                url = "ppt://" + bfClient.getWebRoot() + path;
            }
            else {
                url = "http://" + bfClient.getWebRoot() + path;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TreeNode treeNode = new TreeNode(order, title, 0, Integer.parseInt(linkItem.getType().toString()), url, 4);
        final Image icon = (Image)bfClient.getToolbar().get(linkItem.getIconName());
        treeNode.setClosedImage(icon);
        treeNode.setOpenImage(icon);
        return treeNode;
    }
    
    /**
     * The defaults are chosen so that a failure partway through still leaves a usable node: the
     * raw title, the docIcon icon and an empty download URL are kept for any step the exception
     * skipped. The whole item is stored under "lessonContent".
     */
    private static TreeNode createLessonNode(final Item item, final BfClient bfClient) {
        final LessonItem lessonItem = (LessonItem)item;
        final int order = lessonItem.getOrder();
        String title = lessonItem.getTitle();
        String icon = "docIcon";
        String downloadUrl = "";
        final ResourceType type = lessonItem.getType();
        try {
            title = ClientSupport.decodeUrl(title);
            downloadUrl = lessonItem.getDownloadUrl();
            icon = lessonItem.getIconName();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TreeNode treeNode = new TreeNode(order, title, 0, Integer.parseInt(type.toString()), downloadUrl, 4);
        treeNode.setProperty("lessonContent", item);
        final Image image = (Image)bfClient.getToolbar().get(icon);
        treeNode.setClosedImage(image);
        treeNode.setOpenImage(image);
        return treeNode;
    }
    
    /**
     * If any step throws, the stack trace is printed and null is returned in place of a node.
     * Folder nodes get index 1 and separate closed and open folder icons.
     */
    private static TreeNode createFolderNode(final Item item, final BfClient bfClient) {
        TreeNode treeNode = null;
        final FolderItem folderItem = (FolderItem)item;
        try {
            final int order = folderItem.getOrder();
            final String title = folderItem.getTitle();
            final int pageNumber = folderItem.getPageNumber();
            final int pageCount = folderItem.getPageCount();
            treeNode = new TreeNode(order, title, pageNumber, pageCount, pageCount);
            final Image closedImage = (Image)bfClient.getToolbar().get("closeFolder");
            final Image openImage = (Image)bfClient.getToolbar().get("openFolder");
            treeNode.setClosedImage(closedImage);
            treeNode.setOpenImage(openImage);
            treeNode.setIndex(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return treeNode;
    }
    
    /**
     * Unlike loadNodes, the parent id is the first token. Each later token must be
     * "id|title|pageNumber|pageCount". A malformed record throws and stops the loop, leaving the
     * earlier folders attached. Titles are used without URL decoding.
     */
    public final void loadFolders(final BfClient bfClient, final StringTokenizer stringTokenizer) {
        final int parentId = Integer.parseInt(stringTokenizer.nextToken());
        final TreeCanvas treeCanvas = bfClient.getMainFrame().getView().getCanvas();
        final TreeNode treeNode = new TreeNode();
        treeNode.setNodeId(parentId);
        final TreeNode node = treeCanvas.findNode(treeNode);
        while (stringTokenizer.hasMoreTokens()) {
            final StringTokenizer fieldTokenizer = new StringTokenizer(stringTokenizer.nextToken(), "|");
            final int folderId = Integer.parseInt(fieldTokenizer.nextToken());
            final String title = fieldTokenizer.nextToken();
            final int pageNumber = Integer.parseInt(fieldTokenizer.nextToken());
            final int pageCount = Integer.parseInt(fieldTokenizer.nextToken());
            final TreeNode folderNode = new TreeNode(folderId, title, pageNumber, pageCount, pageCount);
            final Image closedImage = (Image)this.client.getToolbar().get("closeFolder");
            final Image openImage = (Image)this.client.getToolbar().get("openFolder");
            folderNode.setClosedImage(closedImage);
            folderNode.setOpenImage(openImage);
            folderNode.setIndex(1);
            if (node == null) {
                treeCanvas.addNode(folderNode);
            }
            else {
                node.addChild(folderNode);
            }
        }
    }
    
    public final TreeNode parseNode(final String s, final BfClient bfClient) {
        final StringTokenizer stringTokenizer;
        final int type = Integer.parseInt((stringTokenizer = new StringTokenizer(s, "|")).nextToken());
        final int nodeId = Integer.parseInt(stringTokenizer.nextToken());
        String title = stringTokenizer.nextToken();
        final String linkPath = stringTokenizer.nextToken();
        final String filePath = stringTokenizer.nextToken();
        String url = "";
        final String icon = "docIcon";
        try {
            title = ClientSupport.decodeUrl(title);
            if (type == 0) {
                final String path = Utilities.replaceAll(ClientSupport.decodeUrl(filePath), " ", "%20");
                url = "http://" + bfClient.getWebRoot() + path;
            }
            else if (type == 1) {
                url = Utilities.replaceAll(ClientSupport.decodeUrl(linkPath), " ", "%20");
            }
            else if (type == 2) {
                final String path = Utilities.replaceAll(ClientSupport.decodeUrl(filePath), " ", "%20");
                url = "ppt://" + bfClient.getWebRoot() + path;
            }
            else if (type == 4) {
                final String path = Utilities.replaceAll(ClientSupport.decodeUrl(filePath), " ", "%20");
                url = "savhttp://" + bfClient.getWebRoot() + path;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TreeNode treeNode = new TreeNode(nodeId, title, 0, type, url, 4);
        final Image image = (Image)this.client.getToolbar().get(icon);
        treeNode.setClosedImage(image);
        treeNode.setOpenImage(image);
        return treeNode;
    }
    
    /**
     * Expects "type|id|title|start|end|prefix" with an optional sixth field for the extension,
     * which defaults to "html". A decoding failure leaves the title or prefix undecoded.
     */
    public final TreeNode parseDocument(final String s) {
        String extension = "html";
        final StringTokenizer stringTokenizer;
        final int type = Integer.parseInt((stringTokenizer = new StringTokenizer(s, "|")).nextToken());
        final int nodeId = Integer.parseInt(stringTokenizer.nextToken());
        String title = stringTokenizer.nextToken();
        final int startIndex = Integer.parseInt(stringTokenizer.nextToken());
        final int endIndex = Integer.parseInt(stringTokenizer.nextToken());
        String prefix = stringTokenizer.nextToken();
        if (stringTokenizer.hasMoreTokens()) {
            extension = stringTokenizer.nextToken();
        }
        try {
            title = ClientSupport.decodeUrl(title);
            prefix = ClientSupport.decodeUrl(prefix);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final TreeNode treeNode = new TreeNode(nodeId, title, 0, type, 4);
        final Image icon = (Image)this.client.getToolbar().get("docIcon");
        treeNode.setClosedImage(icon);
        treeNode.setOpenImage(icon);
        treeNode.setProperty("startIndex", new Integer(startIndex));
        treeNode.setProperty("endIndex", new Integer(endIndex));
        treeNode.setProperty("prefix", prefix);
        treeNode.setProperty("extension", extension);
        return treeNode;
    }
    
    private static Item[] noItems = new Item[0];
    
    /**
     * Each token's first pipe field chooses the item kind. 0 means a leaf whose second field picks
     * the class: 3 gives DocumentItem, 103 gives LinkItem, and any other value gives LessonItem. A
     * nonzero first field gives FolderItem. Every item gets the web root as host and the parent id
     * as its id.
     */
    public final Item[] parseItems(final int parentId, final StringTokenizer stringTokenizer) {
        if (!stringTokenizer.hasMoreTokens()) {
            // No tokens returns the shared zero-length array, so callers must not store into the
            // result.
            return ContentTreeLoader.noItems;
        }
        final ArrayList<Item> list = new ArrayList<Item>();
        while (stringTokenizer.hasMoreTokens()) {
            try {
                final String token = stringTokenizer.nextToken();
                ItemRegistry.getInstance();
                final StringTokenizer fieldTokenizer;
                Item parsedItem;
                if (Integer.parseInt((fieldTokenizer = new StringTokenizer(token, "|")).nextToken()) == 0) {
                    final int resourceType;
                    if ((resourceType = Integer.parseInt(fieldTokenizer.nextToken())) == 3) {
                        parsedItem = new DocumentItem(token);
                    }
                    else if (resourceType == 103) {
                        parsedItem = new LinkItem(token);
                    }
                    else {
                        parsedItem = new LessonItem(token);
                    }
                }
                else {
                    parsedItem = new FolderItem(token);
                }
                final Item item = parsedItem;
                parsedItem.setHost(this.client.getWebRoot());
                item.setId(parentId);
                list.add(item);
            }
            catch (RuntimeException ex) {}
        }
        return list.toArray(ContentTreeLoader.emptyItems);
    }
    
    static {
        emptyItems = new Item[0];
    }
}
