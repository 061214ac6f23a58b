/*
 * Contract for a component that takes incoming messages, is wired to a client, upgrade manager,
 * version and application, and starts the upgrade.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.AppletBridge;

public interface UpgradeController {

    void processIncomingMessage(String message);
    void setBfClient(BfClient bfclient);
    void setUpgradeManager(UpgradeManager mgr) ;
    void startUpgrade() ;
    void setVersion(String v) ;
    void setApplication(AppletBridge application) ;
}
