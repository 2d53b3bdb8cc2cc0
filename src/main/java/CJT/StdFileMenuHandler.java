/*
 * Shows a Swing open dialog that starts on a suggested file and returns the user's choice, or null
 * unless the dialog is approved.
 */
package CJT;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class StdFileMenuHandler
{
	/**
	 * A file chooser that starts on the suggested file. Returns the chosen file, or null.
	 */
	public static File Choose_File_To_Open(File suggested,Frame parent)
	{
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(suggested);
		if(fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
			return fc.getSelectedFile();
		// Cancel, closing the dialog and a dialog error all end here.
		return null;
	}
}
