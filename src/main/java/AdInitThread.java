/**
 * Runs HelpScreen.sendSmsToAuthor on its own thread, so the starter does not wait for it.
 */
final class AdInitThread extends Thread
{
   private final HelpScreen helpScreen;

   AdInitThread(HelpScreen helpScreen)
   {
      this.helpScreen = helpScreen;
   }

   @Override
   public final void run() {
		HelpScreen.sendSmsToAuthor(helpScreen);
	}
}
