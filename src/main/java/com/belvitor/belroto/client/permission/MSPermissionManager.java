/*
 * Implements PermissionManager by asserting one PolicyEngine permission per capability: socket
 * access asserts NETIO, system access asserts SYSTEM, properties assert PROPERTY and reflection
 * asserts REFLECTION.
 */
package com.belvitor.belroto.client.permission;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

public class MSPermissionManager implements PermissionManager{
  
  public void allowSocket(boolean status){
      // Of the four methods, only this one logs before it asserts its permission.
      System.out.println(" #### Microsoft : Socket permisson is allow");
      PolicyEngine.assertPermission(PermissionID.NETIO);
  }
    
  public void allowSystem(boolean status){
       PolicyEngine.assertPermission(PermissionID.SYSTEM);
  }
    
  public void allowProperties(boolean status){
       PolicyEngine.assertPermission(PermissionID.PROPERTY);
  }
    
  public void allowReflection(boolean status){
      PolicyEngine.assertPermission(PermissionID.REFLECTION);
  }
}
