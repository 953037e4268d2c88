import javax.microedition.lcdui.Graphics;

/**
 * Thread that fetches one store link and shows it on the screen as a text or image item, or starts
 * the other ad request when that fails.
 */
final class AdRequestThread extends Thread {

    private final TranslateScreen screen;

    AdRequestThread(TranslateScreen screen) {
        this.screen = screen;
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
                screen.storeLink = new StoreLink(screen.clientToken, screen.statusCode);
                screen.adType = screen.storeLink.getType();
                screen.adUrl = screen.storeLink.getUrl();
                if (AppConfig.debugMode) {
                    Log.logWarning(screen.adType + "," + screen.adUrl);
                }
            } catch (Exception e) {
                Log.logErrorWithCause("MobGold AdRequest exeption - ", e);
            }
            //ako je dobijen odgovor prikazi MobGold reklamu
            //kontrolise se retval da li je reklama dostupna
            if (screen.storeLink != null) {
                //if vraca text ako je 1 ili sliku ako je 2
                if (screen.adType == 1) {
                    // Type 1 takes the text path; any other type takes the image path.
                    screen.adText = screen.storeLink.getText();
                    TranslateScreen.setAdLabel(screen, new ChoiceItem(screen.adText));
                    TranslateScreen.getAdLabel(screen).setHorizontalAlignment(Graphics.HCENTER);
                    screen.showItem(TranslateScreen.getAdLabel(screen), 1);
                    if (AppConfig.debugMode) {
                        Log.logWarning("MobGold_dostupan = true");
                    }
                } else {
                    try {
                        TranslateScreen.setAdImageUrl(screen, screen.storeLink.getImageUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The image is shown when the ad gave an image source. Otherwise the other
                    // request is started.
                    if (TranslateScreen.getAdImageUrl(screen) != null) {
                        TranslateScreen.setAdBanner(screen, new AdfonicBanner(TranslateScreen.getAdImageUrl(screen)));
                        //postavi sliku
                        TranslateScreen.getAdImage(screen).setImage(TranslateScreen.getAdBanner(screen).image);
                        //postavi visible
                        TranslateScreen.getAdImage(screen).setHorizontalAlignment(Graphics.HCENTER);
                        screen.showItem(TranslateScreen.getAdImage(screen), 1);
                        if (AppConfig.debugMode) {
                            Log.logWarning("MobGold_dostupan = true");
                        }
                    } else {//ukoliko slika nije setovana odma zatrazi Adfonic rekvest
                        if (AppConfig.debugMode) {
                            Log.logWarning("MobGold_dostupan = false");
                        }
                        // Disable first, then start the other request.
                        TranslateScreen.setMobGoldEnabled(screen, false);
                        TranslateScreen.invokeRequestAdfonic(screen);
                    }
                }
            } else {// ako store nije setovan odma zatrazi Adfonic rekvest
                if (AppConfig.debugMode) {
                    Log.logWarning("MobGold_dostupan = false");
                }
                // Reached when no store link was obtained.
                TranslateScreen.setMobGoldEnabled(screen, false);
                //pokreni nit za rekvest
                TranslateScreen.invokeRequestAdfonic(screen);
            }
        }
    }
}
