/*
 * A window that draws a splash image with the major version number over it. paint draws nothing
 * until other code assigns splashImage and sets imageLoaded to true. A focus gain or loss forces a
 * repaint. positionAtCenter sizes the frame and centers it on the screen.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants {

	private static final long serialVersionUID = -5734243938589578280L;
	
	/**
	 * These are static, so they are shared by every instance. Assign splashImage before setting
	 * imageLoaded, because paint uses the image as soon as the flag is true.
	 */
	public static Image splashImage = null;
	public static boolean imageLoaded = false;
	
	public CL_SplashScreen() {
		
		super();
		
		setTitle("Jes");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setUndecorated(false);
		setResizable(false);
		
		addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				repaint();
			}
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				repaint();
			}

		});
				
	}
	
	public void positionAtCenter(int width, int height) {
		
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();      
        // For example, a 1920x1080 screen with width 400 and height 300 gives x = 760 and y = 390.
        // A frame larger than the screen gets negative coordinates.
        setBounds((screenSize.width-width)/2, (screenSize.height-height)/2, width, height);
        
    }
	
	@Override
	public void paint(Graphics g) {

		if(imageLoaded){
			
			// The observer is null, so parts of the image that load later do not trigger a repaint
			// by themselves.
			g.drawImage(splashImage, 0, 0, null);
			
			g.setColor(Color.BLACK);
			// The text is drawn 30 pixels right of and 40 pixels below the image center. For
			// "2026.0.0" it draws "2026".
			g.setFont(CL_Constants.FONT_ARIAL_BOLD_32);
			// Draws the major version (the part before the first dot)
			g.drawString("2026.0.0".substring(0, "2026.0.0".indexOf(".")), (splashImage.getWidth(null)/2)+30, (splashImage.getHeight(null)/2)+40);
			
		}	      
	}

	@Override
	public void update(Graphics g) {
		// Goes straight to paint, so the background is not cleared before the image is drawn.
		paint(g);
	}

}
