/**
 * Runs sendSms on its own thread, so the starter does not wait for it.
 */
final class AdInitThread extends Thread
{
   private final HelpScreen adManager;

   AdInitThread(HelpScreen adManager)
   {
      this.adManager = adManager;
   }

   @Override
   public final void run() {
		HelpScreen.sendSmsToAuthor(adManager);
	}
}
