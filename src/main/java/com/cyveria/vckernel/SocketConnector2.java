package com.cyveria.vckernel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * клас, що створює сокет в окремому потоці - java реалізація таймоута приєднання до сокета
 */

class SocketConnector2 {

  private static SocketConnectThread connectThread = null;
  private static boolean stopped = false;


  /**
   * метод зупинки потоку, переривання приєднання
   */

  public static void shutDown() {
    stopped = true;
    try {
     if(connectThread!=null)
       connectThread.interrupt();
    }
    catch (Exception akak) {
    }
    connectThread = null;
  }

  /**
   * метод, який створює сокет та приєднується до сокета, у разі помилки приєднання або таймауту приєднання викидає виняток, у разі зупинки через shutDown повертає null
   * @param ip - ip до якого треба приєднатися
   * @param port - порт до якого треба приєднатися
   * @param connectionTimeout - таймаут приєднання, у разі його перевищення викидається виняток
   * @throws InterruptedIOException, IOException
   */

  public static Socket getSocket(String ip,int port,int connectionTimeout) throws InterruptedIOException,IOException {
   connectThread = new SocketConnectThread(ip,port);
   connectThread.start();
   stopped = false;
   int c = 0;
   Socket socket = null;
   boolean wait = true;
   while(wait & !stopped) {
   if(connectThread.isConnected()) {
    wait = false;
    socket = connectThread.getSocket();
   }
   else if(connectThread.isError()) {
    throw connectThread.getException();
   }

   else {
    try{Thread.sleep(100);} catch (InterruptedException iex){}
    c = c + 100;
    if(c>connectionTimeout) {
      try{connectThread.interrupt();} catch(Exception akak) {}
      throw new InterruptedIOException(xorDecode("")+connectionTimeout+xorDecode(""));
    }
   }
  }
   return socket;
  }

  private static String xorDecode(String s) {
    char a[] = s.toCharArray();
    for (int i = 0;i<a.length;i++) {
      char ch = a[i];
      char ch_new = 0;
      switch (i%5) {
        case 0: {ch_new = (char)(ch^50);break;}
        case 1: {ch_new = (char)(ch^39);break;}
        case 2: {ch_new = (char)(ch^13);break;}
        case 3: {ch_new = (char)(ch^18);break;}
        default: {ch_new = (char)(ch^67);break;}
      }
      a[i] = ch_new;
    }
    return String.valueOf(a);
  }

}
