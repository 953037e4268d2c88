/*
 * Reads device and application details: getSwPlatform and getPlatformSuffix scan the platform
 * system property, read once at class load, character by character, and getVersion reads a
 * properties resource bundled in the jar. getVersion fills the shared static lines and properties
 * fields through splitLines, replacing both on each call. Each platform parser returns "Unknown"
 * when an index runs past either end of the string.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class AppInfo
{
   public static String name = "Translator";
   
   public static String platformName = System.getProperty("microedition.platform");
   /**
    * Bound for getSwPlatform's scan, computed once from the same platformName.
    */
   private static int platformLength = platformName.length();
   
   public static String getSwPlatform()
   {
      String result = "";
      String keyString = "sw_platform";
      int keyLength = keyString.length();
      int cursor = 0;
      
      try
      {
         // The cursor moves one character per pass and the loop ends by break once fewer than a
         // key length of characters remain, or by an exception; a platform string shorter than the
         // key fails on the first substring and gives "Unknown".
         while (result.equals(""))
         {
            String s = platformName.substring(cursor, cursor + keyLength);
            if (s.equalsIgnoreCase(keyString))
            {
               // Skips the key and the one separator character after it, then reads three
               // characters; if fewer remain, substring throws and the result is "Unknown".
               cursor += keyLength + 1;
               s = platformName.substring(cursor, cursor + 3);
               if (s.equalsIgnoreCase(""))
               {
                  result = s;
               }
               else
               {
                  result = "";
               }
            }
            if (cursor < platformLength - keyLength)
            {
               cursor++;
            }
            else
            {
               result = "";
               // the end of the string: the search is over
               break;
            }
         }
      }
      catch (Throwable e)
      {
         result = "Unknown";
      }
      return result;
   }
   
   /**
    * Returns the value between the last '=' and the last ';' of the platform name.
    */
   public static String getPlatformSuffix()
   {
      String result = "";
      // An empty platform name makes cursor -1, so charAt throws and the result is "Unknown".
      int cursor = platformName.length() - 1;
      
      try
      {
         // Walks back to the nearest ';' and then further back to the nearest '=' before it,
         // taking what lies between: for "a=1;b=2;" the ';' is at 7 and the '=' at 5, giving "2".
         while (result.equals(""))
         {
            char c = platformName.charAt(cursor);
            if (c == ';')
            {
               String value = "";
               int valueCursor = cursor - 1;
               while (value.equals(""))
               {
                  c = platformName.charAt(valueCursor);
                  if (c == '=')
                  {
                     value = platformName.substring(valueCursor + 1, cursor);
                  }
                  
                  if (valueCursor > 0)
                  {
                     valueCursor--;
                  }
                  else
                  {
                     // no '=' before this ';'
                     break;
                  }
               }
               result = value;
            }
            if (cursor > 0)
            {
               cursor--;
            }
            else
            {
               result = "";
               // the start of the string: the search is over
               break;
            }
         }
      }
      catch (Throwable e)
      {
         result = "Unknown";
      }
      return result;
   }
   
   public static String getVersion()
   {
      String version = "unknown";
      properties = new Hashtable(50);
      
      lines = new Vector();
      // A line splits at its first '=' and neither side is trimmed, so only a key written exactly
      // as "version" before the '=' is found.
      String data = ResourceReader.readText("/META-INF/maven/net.sourceforge.floggy/floggy-persistence-framework/pom.properties");
      splitLines(data);
      int i = 0;
      while (i < lines.size())
      {
         String line = (String)lines.elementAt(i);
         if (!line.trim().equals(""))
         {
            int idx = line.indexOf('=');
            if (idx != -1)
            {
               String key = line.substring(0, idx);
               String value = line.substring(idx + 1);
               properties.put(key, value);
            }
         }
         i++;
      }
      
      String v = (String)properties.get("version");
      if (v != null)
      {
         version = v;
      }
      
      return version;
   }
   
   /**
    * Adds each '\n'-ended run to lines with '\r' dropped, plus the text after the last '\n':
    * "a\r\nb\n" gives "a", "b" and an empty line. lines must be allocated before the call.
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
   
   private static Hashtable properties;
   
   private static Vector lines;
   
}
