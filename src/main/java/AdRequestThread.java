import javax.microedition.lcdui.Graphics;

/**
 * Thread that fetches one store link and shows it on the screen as a text or image item, or starts
 * the other ad request when that fails.
 */
final class AdRequestThread extends Thread {

    private final TranslateScreen adManager;

    AdRequestThread(TranslateScreen adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        boolean done = false;
        // done is set true at once and never reset, so the body runs exactly once.
        while (!done) {
            done = true;
            //izvrsi http rekvest
            try {
                // If this throws, it is logged and storeLink keeps its earlier value.
                adManager.storeLink = new StoreLink(adManager.clientToken, adManager.statusCode);
                adManager.pendingIndex = adManager.storeLink.getIndex();
                adManager.storeUrl = adManager.storeLink.getUrl();
                if (AppConfig.debugMode) {
                    Log.logWarning(adManager.pendingIndex + "," + adManager.storeUrl);
                }
            } catch (Exception e) {
                Log.logErrorWithCause("MobGold AdRequest exeption - ", e);
            }
            //ako je dobijen odgovor prikazi MobGold reklamu
            //kontrolise se retval da li je reklama dostupna
            if (adManager.storeLink != null) {
                //if vraca text ako je 1 ili sliku ako je 2
                if (adManager.pendingIndex == 1) {
                    // Index 1 takes the text path; any other index takes the image path.
                    adManager.pendingText = adManager.storeLink.getText();
                    TranslateScreen.setAdLabel(adManager, new ChoiceItem(adManager.pendingText));
                    TranslateScreen.getAdLabel(adManager).setHorizontalAlignment(Graphics.HCENTER);
                    adManager.showItem(TranslateScreen.getAdLabel(adManager), 1);
                    if (AppConfig.debugMode) {
                        Log.logWarning("MobGold_dostupan = true");
                    }
                } else {
                    try {
                        TranslateScreen.setAdfonicSource(adManager, adManager.storeLink.getSmsText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The image is shown when the ad gave an image source. Otherwise the other
                    // request is started.
                    if (TranslateScreen.getAdfonicSource(adManager) != null) {
                        TranslateScreen.setAdfonicBanner(adManager, new AdfonicBanner(TranslateScreen.getAdfonicSource(adManager)));
                        //postavi sliku
                        TranslateScreen.getAdImage(adManager).setImage(TranslateScreen.getAdfonicBanner(adManager).image);
                        //postavi visible
                        TranslateScreen.getAdImage(adManager).setHorizontalAlignment(Graphics.HCENTER);
                        adManager.showItem(TranslateScreen.getAdImage(adManager), 1);
                        if (AppConfig.debugMode) {
                            Log.logWarning("MobGold_dostupan = true");
                        }
                    } else {//ukoliko slika nije setovana odma zatrazi Adfonic rekvest
                        if (AppConfig.debugMode) {
                            Log.logWarning("MobGold_dostupan = false");
                        }
                        // Disable first, then start the other request.
                        TranslateScreen.disableMobGold(adManager, false);
                        TranslateScreen.invokeRequestAdfonic(adManager);
                    }
                }
            } else {// ako store nije setovan odma zatrazi Adfonic rekvest
                if (AppConfig.debugMode) {
                    Log.logWarning("MobGold_dostupan = false");
                }
                // Reached when no store link was obtained.
                TranslateScreen.disableMobGold(adManager, false);
                //pokreni nit za rekvest
                TranslateScreen.invokeRequestAdfonic(adManager);
            }
        }
    }
}
