/*
 * Implements PermissionManager with no effect, except that allowSocket prints a log line; the
 * other three methods have empty bodies.
 */
package com.belvitor.belroto.client.permission;

public class NSPermissionManager implements PermissionManager{
 
  public void allowSocket(boolean status){
      System.out.println(" ### Netscape Privilegemanger is called -> allowSocket - 30Capacities ### ");
  }
  
  public void allowSystem(boolean status){}
    
  public void allowProperties(boolean status){}
    
  public void allowReflection(boolean status){}
  
}
