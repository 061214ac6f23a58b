/*
 * Tracks last packet numbers received and sent; JSocketImpl implements it.
 */
package COM.pelvira.jsockets.client;

interface LinkComm {
  void setLastPktRcvd( int lastPkt );
  int getLastPktRcvd();
  void setLastPktSent( int lastPkt );
  int getLastPktSent();
}
