/*
 * Declares get and set access to an int session id and server id.
 */
package COM.pelvira.jsockets.client;

interface JSocketSession {
  int getSessionId();
  void setSessionId( int socketID);
  void setServerId( int ID );
  int getServerId();
}
