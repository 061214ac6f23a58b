/*
 * Implements PermissionManager with four empty methods, so calls made through it have no effect.
 */
package com.belvitor.belroto.client.permission;

public class SUNPermissionManager implements PermissionManager{
 
  public void allowSocket(boolean status){}
  
  public void allowSystem(boolean status){}
    
  public void allowProperties(boolean status){}
    
  public void allowReflection(boolean status){}
  
}
