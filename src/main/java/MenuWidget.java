/*
 * Draws a pop-up list panel at its own position onto another canvas's Graphics: an icon header
 * row, then up to ten text rows with one highlighted. Rows are appended with addItem, which
 * recomputes the panel height and recentres it vertically. selectNext and selectPrevious move the
 * highlight with wrap-around, and owners show or hide the panel through the public visible flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuWidget extends Canvas{
   public int left;
   public int top;
   public int width;
   public int height;
   private Image icon ;
   /**
    * Fixed capacity of ten; an eleventh addItem throws ArrayIndexOutOfBoundsException.
    */
   public String[] items = new String[10];
    private int itemCount = 0;
   public int selectedIndex = -1;
   int rowHeight = 20;
   public boolean visible=false;
    private int fillRed	;
    private int fillGreen ;
    private int fillBlue;
   
   public void moveBy(int dx,int dy){
       left += dx;
       top += dy;
   }
   
   public void alignBottomTo(int y1){
       left = 1;
       top = y1 - height;
   }
   
   /**
    * Leaves itemCount unchanged, so a row set here is drawn only if its index is below itemCount.
    */
   public void setItem(int index, String name) {
       items[index] = name;
   }
   
     
  public int selectNext() {
		selectedIndex++;
		if (selectedIndex >= itemCount){
		    selectedIndex = 0;
        }
		
		return selectedIndex;
  }
  
  /**
   * With three rows, index 0 wraps to 2.
   */
  public int selectPrevious() {
		selectedIndex--;

		if (selectedIndex < 0){
		    selectedIndex = itemCount - 1;
        }
		
		return selectedIndex;
  }
  
  // 输入盒子宽度，和图标
  public MenuWidget(int width, String iconfile){
     this.width = width;
     // Centring uses this Canvas's own getWidth and getHeight, not those of the canvas it is
     // painted on.
     left = (getWidth()- width)/2;
     icon = ImageLoader.loadImage(iconfile);
    layout();
    fillBlue = -1;
    fillGreen = -1;
    fillRed = -1;
  }
 
  public void layout() {
	rowHeight =20;

    // A 22-pixel icon header plus 20 pixels per row; three rows give 82.
    height = 22 + itemCount * rowHeight;

    top = (getHeight() - height) / 2;
  }
  
  public void addItem(String name) {
		items[itemCount] = name;
		itemCount++;
		
		// pre-select first item
		if (itemCount == 1)
		    selectedIndex = 0;
		
		layout();
  }
    
    public void setFillColor(int red,int green,int blue){
        fillRed = red; 
        fillBlue = blue;
        fillGreen = green;
    }
    

  public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(left,top-1, width, height + 1);
      g.drawRect(left - 1,top-1,width - 1,height - 1);
      // The panel fill is white only after setFillColor has given a red other than -1.
      // Otherwise it stays black.
      if (fillRed != -1) {
          g.setColor(255,255,255);
      }
      g.fillRect(left - 1, top - 1, width, height);
      g.setColor(0);
    
      g.drawImage(icon, left + 2,top + 2, Graphics.LEFT | Graphics.TOP);
      
      if (itemCount != 0){
          g.drawLine(left,top + rowHeight,left + width - 2,top + rowHeight);
      }
      
   
      
      g.setColor(49,106,197);
      if (selectedIndex != -1){
    
	      // The divider at top + 20, the bar at top + 21 + index × 20 and the text at top + 22 + i
	      // × 20 share the 20-pixel row pitch, so row 1's text starts 42 pixels below top.
	      g.fillRect(left,top + 21 + selectedIndex * rowHeight,width - 1,
	                 rowHeight);
      }
      
      for (int i = 0; i < itemCount; ++i){
          
          
          
       if (selectedIndex == i) {
				g.setColor(255,255,255);
		   }
				else {
						g.setColor(0);
				}
         g.drawString(items[i],left + 8,top + i * rowHeight + 22,
		                 Graphics.LEFT | Graphics.TOP);
      }
      
  }
}
