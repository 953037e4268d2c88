/**
 * Runs sendSms on its own thread, so the starter does not wait for it.
 */
final class AdInitThread extends Thread
{
   private final TranslateScreen adManager;

   AdInitThread(TranslateScreen adManager)
   {
      this.adManager = adManager;
   }

   @Override
   public final void run() {
		TranslateScreen.sendSms(adManager);
	}
}
