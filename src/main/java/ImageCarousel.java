/*
 * Shows one image at a time from a fixed-size set, with a text label below it, and steps through
 * the set with wraparound. setItem fills a slot; next, previous and setIndex move the shared
 * index; paint draws only the slot at that index, which must already be filled.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCarousel extends Canvas 
{
	private Image[] images;
	
	private String []labels;
	
	public int x;
	
	public int y;
	
	public int pad;
	
	public int width;
	
	private int count;
	
	private int index;
	
	public ImageCarousel(int count, int x, int y, int width, int pad)
	{
		this.count = count;
		
		images = new Image[this.count];
		
		labels = new String[this.count];
		
		this.x = x;
		
		this.y = y;
		
		this.width = width;
		
		this.pad = pad;
		
		this.index = 0;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public void setItem(int i, String filename, String label)
	{
		images[i] = ImageLoader.loadImage(filename);
		
		labels[i] = label;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void next()
	{
		index++;
		
		if (index>=count)
		{
			index = 0;
		}
	}
	
	public void previous()
	{
		index --;
		
		if (index<0)
		{
			// With count 0 this leaves index at -1.
			index = count-1;
		}
	}
	
	public void paint(Graphics g)
	{
		// Centres the image inside width, shifted by x; for example width 100, image 60 and x 10
		// give 30.
		int imageX = (width-images[index].getWidth())/2 + x;
		
		int height = images[index].getHeight();
		
		g.drawImage(images[index], imageX, 3+y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0x0000000);
		
		// The image top is at y+3, so the label starts one pixel below the image's bottom edge.
		g.drawString(labels[index], x, (4 + height + y), Graphics.TOP | Graphics.LEFT);
	}
}
