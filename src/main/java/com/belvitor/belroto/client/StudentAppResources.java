/*
 * Image set for the StudentApplication client. The parent's loadPalettes runs first, and then
 * frame pieces, a logo, and the login, home and assignment buttons are added. Each loadImage here
 * uses its file name as the image name.
 */
package com.belvitor.belroto.client;

import java.net.URL;

public final class StudentAppResources extends UrlAppletLoader {

   public StudentAppResources(AppletBridge client) {
      // Passes a null image URL, as create does for the other loaders.
      super(client,null);
   }

   @Override
   protected final void loadPalettes( URL url){
      super.loadPalettes(url);
      // The darkblue1, paleblue1, paleblue2 and welcomewb styles each come as eight files suffixed
      // by compass point: NW, N, NE, W, SW, S, SE, E.
      loadImage("darkblue1_NW.gif");
      loadImage("darkblue1_N.gif");
      loadImage("darkblue1_NE.gif");
      loadImage("darkblue1_W.gif");
      loadImage("darkblue1_SW.gif");
      loadImage("darkblue1_S.gif");
      loadImage("darkblue1_SE.gif");
      loadImage("darkblue1_E.gif");
      loadImage("paleblue1_NW.gif");
      loadImage("paleblue1_N.gif");
      loadImage("paleblue1_NE.gif");
      loadImage("paleblue1_W.gif");
      loadImage("paleblue1_SW.gif");
      loadImage("paleblue1_S.gif");
      loadImage("paleblue1_SE.gif");
      loadImage("paleblue1_E.gif");
      loadImage("bf_logo_long.gif");
      loadImage("paleblue2_NW.gif");
      loadImage("paleblue2_N.gif");
      loadImage("paleblue2_NE.gif");
      loadImage("paleblue2_W.gif");
      loadImage("paleblue2_SW.gif");
      loadImage("paleblue2_S.gif");
      loadImage("paleblue2_SE.gif");
      loadImage("paleblue2_E.gif");
      loadImage("welcomewb_NW.gif");
      loadImage("welcomewb_N.gif");
      loadImage("welcomewb_NE.gif");
      loadImage("welcomewb_W.gif");
      loadImage("welcomewb_SW.gif");
      loadImage("welcomewb_S.gif");
      loadImage("welcomewb_SE.gif");
      loadImage("welcomewb_E.gif");
      // The buttons come in pairs: a plain file and a _press file.
      loadImage("login.gif");
      loadImage("login_press.gif");
      loadImage("homeoption.gif");
      loadImage("homeoption_press.gif");
      loadImage("assignments.gif");
      loadImage("assignments_press.gif");
   }
}
