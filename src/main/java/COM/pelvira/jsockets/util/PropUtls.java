package COM.pelvira.jsockets.util;

import java.util.Properties;

/**
* Provides some commonly used static methods
* to the JSockets application.
*/
public final class PropUtls
{
   //Returns a string property value from the specified Properties object
   public static String getString(Properties props, String propStr, String defaultValue)
   {
      //Returns the associated value
      String temp = props.getProperty(propStr);

      //IF WE DID NOT HAVE A PROPERTY VALUE ...
      if(temp == null)
         return defaultValue;//Return the default
      else
         return temp;        //Return the value
   }


   //Returns an integer property value from the specified Properties object
   public static int getInt(Properties props, String propStr, int defaultValue)
   {
      //Returns the associated value
      String temp = props.getProperty(propStr);

      //IF WE DID NOT HAVE A PROPERTY VALUE ...
      if(temp == null)
          return defaultValue;//Return the default

      try
      {
         return Integer.parseInt(temp);//Return the value
      }
      catch(NumberFormatException e)
      {
         // Unparsable values are logged to stderr and replaced by the default, so no exception
         // ever reaches the caller.
         e.printStackTrace();
         System.err.println("Caught an exception determining the "+propStr+" property: "+e);
         System.err.println("Setting the "+propStr+" property to the default: "+defaultValue);
         return defaultValue;
      }
   }

   //Returns an long property value from the specified Properties object
   public static long getLong(Properties props, String propStr, long defaultValue)
   {
      //Returns the associated value
      String temp = props.getProperty(propStr);

      //IF WE DID NOT HAVE A PROPERTY VALUE ...
      if(temp == null)
          return defaultValue;//Return the default

      try
      {
         return Long.parseLong(temp);//Return the value
      }
      catch(NumberFormatException e)
      {
         e.printStackTrace();
         System.err.println("Caught an exception determining the "+propStr+" property: "+e);
         System.err.println("Setting the "+propStr+" property to the default: "+defaultValue);
         return defaultValue;
      }
   }


   //Returns an boolean property value from the specified Properties object
   public static boolean getBool(Properties props, String propStr, boolean defaultValue)
   {
      //Returns the associated value
      String temp = props.getProperty(propStr);

      //IF WE DID NOT HAVE A PROPERTY VALUE ...
      if(temp == null)
          return defaultValue; //Return the default

      //Support popular true values
      if(temp.equalsIgnoreCase("t") || temp.equalsIgnoreCase("true") ||
         temp.equalsIgnoreCase("y") || temp.equalsIgnoreCase("yes")  ||
         temp.equalsIgnoreCase("1")
        )
         return true;
      else
         return false;
   }

}
