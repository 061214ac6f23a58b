/*
 * Gives the WorkScreen and BaseClient to listeners on request.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.WorkScreen;

public interface WorkScreenProvider {
	public WorkScreen getWorkScreen();
	public BaseClient getBaseClient();
}
