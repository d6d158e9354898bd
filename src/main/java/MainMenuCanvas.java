/*
 * Shows the main menu: a background image, a four-entry image carousel and a pop-up level panel
 * built on MenuWidget. The constructor starts a worker thread that loads these assets, and the
 * loading flag keeps paint from drawing the panel until that finishes. Key presses and releases
 * move between carousel entries or level rows, open help and about alerts, or quit through
 * TunnelGo. Picking a level switches TunnelGo to the play page and starts a mission on its shared
 * play canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas
    extends Canvas implements Runnable
{

    /**
     * True while run is loading assets; paint then takes the backdrop branch even if the level
     * panel is visible.
     */
    private boolean loading = false;
    private Thread thread;
    int i = 0;
    

    private Image background = null;
    private ImageCarousel menuList;
    private MenuWidget levelMenu = new MenuWidget(80,"/newgame.png");
      
    public MainMenuCanvas() {
   
        thread = new Thread(this);
        thread.start();
   
    }

    /**
     * Runs on the constructor's thread; the repaint at the end shows the loaded images once
     * loading is cleared.
     */
    public void run() {

        loading = true;
        
        this.background = ImageLoader.loadImage( "/main.png");
        
        this.menuList = new ImageCarousel(4,(getWidth() - 65) / 2,99,67,18);
        this.menuList.setItem(0,"/newgame.png","");
        
        this.menuList.setItem(1,"/help.png","");
        this.menuList.setItem(2,"/about.png","");
        this.menuList.setItem(3,"/exit.png","");
        
        // A red other than -1 gives the level panel a white fill.
        levelMenu.setFillColor(255,255,255);
        levelMenu.addItem("第一关");
        levelMenu.addItem("第二关");
        levelMenu.addItem("第三关");
        // Must follow the last addItem, because each addItem calls layout, which resets top to
        // centre the panel; with three rows the height is 22 + 3 × 20 = 82, and this moves the
        // panel 25 pixels lower.
        levelMenu.moveBy(0,25);
       
        loading = false;
        
        repaint();

    }

    public void paint(Graphics g) {
          // While the panel is visible only the panel is drawn, so the menu underneath stays from
          // earlier paints; once it is hidden, repainting its rectangle takes the else branch and
          // draws the menu over it.
          if ( levelMenu.visible && !loading ) {
            levelMenu.paint(g);
        } else {
    
            g.setColor(255,255,255);
            g.fillRect(0,0,getWidth(),getHeight());
        
            if (background != null) {
                g.drawImage(background,0,0,Graphics.LEFT | Graphics.TOP);
            }
    
            // menuList stays null until run creates it.
            if (menuList != null) {
                this.menuList.paint(g);
            }
       }
   }
    
    
    /**
     * Slots 0 to 2 each switch to the play page first, which creates playCanvas if none exists.
     * They then pass mission number, frame delay in ms, starting tunnel half-width and flag period
     * to startMission before startGame. Level 1 uses 100 ms frames, a half-width of 30 and a flag
     * every 23 frames. Any other slot does nothing.
     */
    public void onMenuSelected( int slot) {
        
		switch (slot) {
	
		case 0: // 第一关
            TunnelGo.changePage(TunnelGo.PAGE_PLAY,false);
            TunnelGo.playCanvas.startMission(1,100,30,23);
            TunnelGo.playCanvas.startGame();
            break;

		case 1: // 第二关
				TunnelGo.changePage(TunnelGo.PAGE_PLAY,false);
				TunnelGo.playCanvas.startMission(2,100,25,20);
				TunnelGo.playCanvas.startGame();
				break;

	   case 2: // 第三关
	           TunnelGo.changePage(TunnelGo.PAGE_PLAY,false);
	   		   TunnelGo.playCanvas.startMission(3,80,20,17);
			   TunnelGo.playCanvas.startGame();
	   		   break;
		}
	    
       }
    
 

   
    public void keyPressed(int keyCode) {

        switch (keyCode ) {
        
	        case -21: // 按确定键
                // Acts on the carousel's current entry: 0 opens the level panel, or starts the
                // highlighted level if the panel is already open; 1 and 2 show text alerts; 3
                // quits.
                switch(this.menuList.getIndex()){
                            case 0:
                               if( levelMenu.visible ){
                                   levelMenu.visible = false;
                                   // Hiding the panel before starting means a later return to this
                                   // canvas draws the menu rather than the panel.
                                   onMenuSelected(levelMenu.selectedIndex);
                                   repaint();
                               }
                               else{
                                   levelMenu.visible = true;
                                   repaint(levelMenu.left,levelMenu.top,levelMenu.width,levelMenu.height);
                               }
                                break;
                                //帮助和关于
                            case 1:
                                TunnelGo.alert( "游戏帮助",

                                       "----游戏玩法----"
                                       +"进入游戏界面后可以看到一条绿色的小蚯蚓，只需按住UP键小蚯蚓就会向上爬，松开UP键小蚯蚓会向下落，小蚯蚓碰到蘑菇或山洞边缘游戏便结束。"
                                       +"游戏中按DOWN键进入GPS自动导航模式，按任意键可取消。"
                                       +"\n\n --主界面按键--"
                                       +"\n up,down:菜单翻页"
                                       +"\n right:确定"
                                       +"\n\n-游戏界面按键盘-"
                                       +"\n up:蚯蚓向上爬"
                                       +"\n down:打开GPS"
                                       +"\n     自动导航"
                                       +"\n fire:重新玩"+"\n"
                                       
                                  );
                                break;
                            case 2:
                                TunnelGo.alert( "关于" ,"版权所有:" 
                                       +"\n  ExampleSoft" 
                                       +"\n版" +" 本" +" 号:" 
                                       +"\n  1.0.0" 
                                       +"\n网站地址:" 
                                       +"\nwww.examplesoft.example" 
                                       +"\n技术支持:" 
                                       +"\nsupport@examplesoft.example"+"\n"
                                       +"\n开发小组人员"
                                       +"\n策划:张三"
                                       +"\n程序:李四"
                                       +"\n美工:李四"+"\n\n"
                                 );
                                break;
                            case 3:
                                 
                                    TunnelGo.quit();
                                break;
                                
                        }
     
            break;

	        // Key -20 first closes an open level panel; it quits only when the panel is already
	        // closed.
	        case -20://叉
                
              		    if( levelMenu.visible ){
                                   levelMenu.visible = false;
             	        	this.repaint(this.levelMenu.left,
             	        	this.levelMenu.top,
             	        	this.levelMenu.width,
             	        	this.levelMenu.height);
          		    }else
            	        TunnelGo.quit();
        }
    }

    // 上下键在按键释放时切换菜单项

    protected void keyReleased(int keyCode) {
 
      // Up and down act on release and go to the level panel while it is open, otherwise to the
      // carousel; the panel's selection wraps at both ends.
      switch (getGameAction(keyCode)) {
          
      case Canvas.UP:
    	  if( levelMenu.visible ){
			  levelMenu.selectPrevious();
            	this.repaint(this.levelMenu.left,
            	this.levelMenu.top,
            	this.levelMenu.width,
            	this.levelMenu.height);
              break;
          }
        this.menuList.previous();
        this.repaint(menuList.x,menuList.y,menuList.width,menuList.pad);
        break;
              
              
      case Canvas.DOWN:
    	  if( levelMenu.visible ){
			  levelMenu.selectNext();
			  this.repaint(this.levelMenu.left,
              			  this.levelMenu.top,
              			  this.levelMenu.width,
              			  this.levelMenu.height);
              			this.repaint();
              break;
          }
          this.menuList.next();
          this.repaint(menuList.x,menuList.y,menuList.width,menuList.pad);
          
        break;

        case Canvas.LEFT:
          levelMenu.visible = false;
	        	// MenuWidget.paint draws from left - 1 and top - 1, so this area starts one pixel
	        	// further up and left, and the else branch of paint redraws the menu over the
	        	// whole panel.
	        	this.repaint(this.levelMenu.left-1,
	        	this.levelMenu.top-1,
	        	this.levelMenu.width+1,
	        	this.levelMenu.height+1);
	    
        break;
        }
    }

}
