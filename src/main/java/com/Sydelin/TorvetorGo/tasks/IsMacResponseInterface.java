/*
 * Callback through which IsMacRequestTask hands over the raw response body.
 */
package com.Sydelin.TorvetorGo.tasks;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

public interface IsMacResponseInterface {
	void handleIsMacResponse(ResponseBody result);
}
