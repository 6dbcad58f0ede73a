/*
 * Caches SWT images loaded from the classpath folder /icons/, keyed by file name. getImage decodes
 * a file once on first request and returns the stored Image after that. dispose frees every cached
 * image and the VassConsoleUtils label fields together. Decoding uses the current Display, so the
 * class is meant for the UI thread.
 */
package zaltetor;

import com.drarelix.frontend.VassConsoleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class VogueImageRegistry {

	
	private static HashMap<String, Image> images = new HashMap<String, Image>();
	
	
	
	/**
	 * The key is the file name alone, so two classes asking for the same name share whichever
	 * image loaded first.
	 */
	public static Image getImage(Class c, String imageFile) {
		Image image = images.get(imageFile);
		
		if(image == null) {
			// The leading slash makes the path absolute from the classpath root, independent of
			// the package of c.
			try (InputStream is = c.getResourceAsStream("/icons/" + imageFile)) {
				image= getImage(is);
			} catch (IOException e) {
				// Only closing the stream throws this, after the image is decoded.
			}
			
			images.put(imageFile, image);
		}
		
		return image;
	}
	
	private static Image getImage(InputStream is) {
		// Display.getCurrent is null off the UI thread.
		Display display = Display.getCurrent();
		
	    ImageData data = new ImageData(is);
	    
	    // transparentPixel is -1 when the image has no transparent pixel
	    if (data.transparentPixel >= 0) {
	      return new Image(display, data, data.getTransparencyMask());
	    }
	    return new Image(display, data);
	  }
	
	public static void dispose() {
		// After this loop the cached images are disposed and must not be drawn.
		Iterator<Image> iter = images.values().iterator();
		while (iter.hasNext()) {
			Image element = iter.next();
			element.dispose();
		}
	    // These VassConsoleUtils fields must be set before dispose runs, since each one is
	    // dereferenced.
	    VassConsoleUtils.labelAnn.dispose();
	    VassConsoleUtils.labelBDay.dispose();
	    VassConsoleUtils.labelBiz.dispose();
	    VassConsoleUtils.labelImp.dispose();
	    VassConsoleUtils.labelMustAttend.dispose();
	    VassConsoleUtils.labelNeedsPrep.dispose();
	    VassConsoleUtils.labelNone.dispose();
	    VassConsoleUtils.labelPC.dispose();
	    VassConsoleUtils.labelPer.dispose();
	    VassConsoleUtils.labelTrReq.dispose();
	    VassConsoleUtils.labelVac.dispose();
	    
	}
}
