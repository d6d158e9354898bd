/*
 * Shows a centred logo on white for about three seconds, then has TunnelGo open a freshly built
 * main menu; the wait runs on a thread started by the constructor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas
    extends Canvas
    implements Runnable
{

    int i = 0;
    private boolean loading;
    private Thread thread;
    Image img;

    public SplashCanvas() {
        thread = new Thread(this);
        thread.start();
    }

    public void run() {

        // i goes 0, 1, 2 before the test fails, giving three one-second sleeps; an interrupt only
        // shortens one.
        while (i++ < 3) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException error) {
            }
        }
        
        TunnelGo.changePage(TunnelGo.PAGE_MENU,true);
    
    }

    public void paint(Graphics g) {
        g.setColor(255,255,255);
        
        g.fillRect(0,0,getWidth(),getHeight());
     
        img = ImageLoader.loadImage("/move2008.png");

        g.drawImage(img,(getWidth() - img.getWidth()) / 2,
                    (getHeight() - img.getHeight()) / 2,
                    Graphics.LEFT | Graphics.TOP);
        
    }
}
