/*
 * Picks the PermissionManager that matches the running JVM's vendor, as read from the java.vendor
 * system property, and caches one instance per vendor in static fields so that repeated calls
 * share it. The static getPermissionManager needs no factory instance, while getInstance only
 * builds the lazily created singleton, whose private constructor reads the vendor again.
 */
package com.belvitor.belroto.client.permission;

public class PermissionFactory {
    
    public final static int MS_PERMISSION_MANAGER       = 1;
    public final static int NS_PERMISSION_MANAGER       = 2;
    public final static int  SUN_PERMISSION_MANAGER	 = 3;
  
    public final static String MICROSOFT_VENDOR = "Microsoft Corp.";
    public final static String SUN_VENDOR = "Sun Microsystems Inc.";
    public final static String NETSCAPE_VENDOR = "Netscape Communications Corporation";
 
    private static MSPermissionManager msPermissionManager = null;
    private static NSPermissionManager nsPermissionManager = null;
    private static SUNPermissionManager sunPermissionManager = null;
    
    private static PermissionFactory permissionFactory = null;
    /**
     * Vendor string cached on first use; it is compared by exact equality, so any other spelling
     * matches no manager.
     */
    private static String vm = null;
    
    public static PermissionManager getPermissionManager(){
      if(vm == null){
        vm = System.getProperty("java.vendor");      
      }       
      PermissionManager permissionManager = null;
      
      if(vm.equals(MICROSOFT_VENDOR)){
          if(msPermissionManager == null){
              msPermissionManager  = new MSPermissionManager();
          }
          permissionManager = msPermissionManager;
      }
      else if(vm.equals(NETSCAPE_VENDOR)){
           if(nsPermissionManager == null){
              nsPermissionManager  = new NSPermissionManager();
          }
          permissionManager = nsPermissionManager;
      }
      else if(vm.equals(SUN_VENDOR)){
           if(sunPermissionManager == null){
              sunPermissionManager  = new SUNPermissionManager();
          }
          permissionManager = sunPermissionManager;
      }
      
      // Null when the vendor equals none of the three vendor constants; a vendor equal to
      // SUN_VENDOR, for example, yields the same SUNPermissionManager on every call.
      return permissionManager;  
    }
    
    public static PermissionFactory getInstance(){
      if(permissionFactory == null){
        permissionFactory  = new PermissionFactory();             
      }
      return permissionFactory;
    }
    
    private PermissionFactory(){
      vm = System.getProperty("java.vendor");
    }
    
}
