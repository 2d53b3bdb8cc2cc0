/*
 * Base window class for the application, with a static helper that centres a dialog on the whole
 * screen.
 */
package CJT;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class StdMainFrame extends JFrame
{
	static final long serialVersionUID = 1;

	public static void centerDialogOnScreen(JDialog d)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the dialog's current size, so set the size first; a 400-wide dialog on a 1920-wide
		// screen lands at x 760.
		d.setLocation((screen.width-d.getWidth())/2,(screen.height-d.getHeight())/2);
	}
}
