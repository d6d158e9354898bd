/*
 * Loads an image resource by path, printing the error and returning null when creation fails.
 */
import javax.microedition.lcdui.Image;

public class ImageLoader {
	
	public static Image loadImage(String path){
		Image img = null;
		try{ 
			img = Image.createImage(path);
		} 
		catch(Exception e) 
		{ 
			System.out.println("Error: " + e.getMessage()+ " - " + path);
			img = null;
		} 
		
		return img;
	}
}
