/*
 * Serves localised strings from a resource chosen by prefix and locale, loaded lazily on the first
 * lookup and again after setLocale or setPrefix clears loaded. loadStrings fills the strings table
 * through splitLines, which appends to the shared lines vector, and getString answers from that
 * table or with the caller's default for a missing key.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class Lang
{
   public static String getString(String key, String defaultValue)
   {
      if (!loaded)
      {
         if (overrideLocale.equalsIgnoreCase(""))
         {
            // Without an override the device's locale property is used.
            locale = System.getProperty("microedition.locale");
            // a device may leave the property unset
            if (locale == null)
            {
               locale = "";
            }
         }
         else
         {
            locale = overrideLocale;
         }
         if (locale.equalsIgnoreCase(""))
         {
            locale = "";
         }
         else if (locale.equalsIgnoreCase(""))
         {
            locale = "";
         }
         
         // With prefix "menu_" and locale "de" this is /res/locale/menu_strings-de.lng.
         String path = "/res/locale/" + prefix + "strings-" + locale + ".lng";
         
         try
         {
            loadStrings(path);
         }
         catch (IOException e)
         {
            Log.logDebugWithCause("L10n-IOException-", e);
         }
         catch (Exception e)
         {
            Log.logDebugWithCause("L10n-Exception-", e);
         }
         
         // Set even after a failure, so the file is not retried until setLocale or setPrefix; keys
         // read before a failure stay available.
         loaded = true;
      }
      
      String value = (String) strings.get(key);
      if (value == null)
      {
         value = defaultValue;
      }
      return value;
   }
   
   /**
    * Sets the locale; the strings are loaded again on the next lookup.
    * 
    * @see #setPrefix(String)
    */
   public static void setLocale(String i_locale)
   {
      locale = i_locale;
      overrideLocale = i_locale;
      loaded = false;
   }
   
   /**
    * @see #setLocale(String)
    */
   public static String getLocale()
   {
      return locale;
   }
   
   /**
    * Sets the file name prefix; returns whether it changed.
    */
   public static boolean setPrefix(String prefix)
   {
      if (!prefix.equalsIgnoreCase(lastPrefix))
      {
         Lang.lastPrefix = prefix;
         // lastPrefix keeps the bare value for the comparison while prefix gets the '_':
         // setPrefix("menu") makes paths start "menu_strings-".
         Lang.prefix = prefix + "_";
         loaded = false;
         return true;
      }
      else
      {
         return false;
      }
   }
   
   /**
    * Loads "key|value" lines from the resource.
    */
   private static void loadStrings(String i_resourcePath)
	 throws Exception
   {
	   strings = new Hashtable(50);
	   
	   lines = new Vector();
	   String data = ResourceReader.readText(i_resourcePath);
	   splitLines(data);
	   for (int i = 0; i < lines.size(); i++)
	   {
		   String line = (String)lines.elementAt(i);
		   if (!line.trim().equals(""))
		   {
			   // Splits at the first '|', so values may contain more of them; a repeated key
			   // replaces the earlier one, and a line without '|' stops the load, keeping the
			   // lines before it.
			   int idx = line.indexOf('|');
			   if (idx == -1)
			   {
				   throw new Exception("Separator character not found.");
			   }
			   else
			   {
				   String key = line.substring(0, idx);
				   String value = line.substring(idx + 1);
				   strings.put(key, value);
			   }
		   }
	   }
   }
   
   /**
    * '\n' ends a line, '\r' is dropped and the text after the last '\n' becomes a final line;
    * lines must be allocated first.
    */
   private static void splitLines(String data)
   {
	   String value = "";
	   int i = 0;
	   while (i < data.length())
	   {
		   char curr = data.charAt(i);
		   if (curr == -1 || curr == '\n')
		   {
			   // Unix line.
			   if (curr == -1 || curr == '\n')
			   {
				   lines.addElement(value);
				   value = "";
			   }
		   }
		   else
		   {
			   if (curr != '\r')
			   {
				   // Don't allow \r.
				   value += curr;
			   }
		   }
		   i++;
	   }
	   lines.addElement(value);
   }
   
   private static Hashtable strings;
   
   private static Vector lines;
   
   private static String overrideLocale = "";
   
   private static String locale = "";
   
   private static String prefix = "";
   
   private static String lastPrefix = "";
   
   private static boolean loaded = false;
}
