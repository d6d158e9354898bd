/*
 * Runs as the MIDlet that owns the application's three screens: a splash, the main menu and the
 * game canvas. They are held in static fields so any canvas can switch pages, show alerts or quit
 * through static methods. Those methods reach the Display through the instance set in the
 * constructor, so they work only after construction and before quit.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class TunnelGo
    extends MIDlet
{
    public static final int PAGE_LOGO = 1;
    public static final int PAGE_MENU = 2;
    public static final int PAGE_PLAY = 3;


    public static TunnelGameCanvas playCanvas;
    public static SplashCanvas logo;
    public static MainMenuCanvas menu;

 
    private static TunnelGo instance = null;

    public TunnelGo()
    {
        instance = this;
    }


    /**
     * A page's canvas is built when absent or when isNew is true; otherwise the existing one is
     * shown again with its state.
     */
    public static void changePage(int pageId,boolean isNew){

        switch (pageId) {
              case PAGE_LOGO:// Logo显示page
                 if(logo == null || isNew)
                    logo = new SplashCanvas() ;
                 Display.getDisplay(instance).setCurrent(logo);
                break;
              case PAGE_MENU:// 菜单page
                if(menu == null ||isNew)
                    menu = new MainMenuCanvas() ;
                Display.getDisplay(instance).setCurrent(menu);
                break;
              case PAGE_PLAY:// 游戏page
               if(playCanvas == null ||isNew)
                   playCanvas = new TunnelGameCanvas() ;
                Display.getDisplay(instance).setCurrent(playCanvas);
                break;
              }
    
    }
    

    public void startApp()
    throws MIDletStateChangeException
    {
        changePage(PAGE_LOGO,true);
    }
    
    public void pauseApp() {}
    public void destroyApp(boolean unconditional) {}
    

    /**
     * Clears instance after notifying, so later static calls have no MIDlet to use.
     */
    public static void quit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    public static void alert(String title,String message){
    	Alert alert = new Alert(title, message , null, null);
        alert.setTimeout(Alert.FOREVER);
    	Display.getDisplay(instance).setCurrent(alert);
    }
    
}
