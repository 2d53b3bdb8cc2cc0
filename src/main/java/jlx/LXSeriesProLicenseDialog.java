/*
 * Modal dialog that shows the pro license holder and code in two read-only text fields, and lets
 * the user switch to edit mode to type a new license, import one from a file, or open the purchase
 * page in a browser. The constructor lays out absolutely positioned components and then fills the
 * fields from the owner frame's current license. An empty holder name puts the dialog straight
 * into edit mode. OK passes the name and code back to the owner only while edit mode is on, and
 * Cancel just hides the dialog.
 */
package jlx;

import CJT.StdFileMenuHandler;
import CJT.StdMainFrame;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for viewing and editing the LXSeries Pro license
 */

public class LXSeriesProLicenseDialog extends JDialog {
	  static final long serialVersionUID = 1;
	JLXFrame _owner;
	JTextField _jtfName=new JTextField();
	JTextField _jtfCode=new JTextField();
	JButton _jbImportButton;
	JButton _jbPurchaseButton;
	JButton _jbEditButton;
	/**
	 * Decides whether OK writes the fields back to the owner; change it only through setEditMode
	 * so the field editability and button visibility stay in step with it.
	 */
	boolean editMode = false;
	boolean edited = false;

	public LXSeriesProLicenseDialog(JLXFrame parent) {
		super(parent, "License Info", true);
		_owner = parent;
		initComponents();
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks here until OK or Cancel hides it.
	 */
	public static Point2D.Float showLicenseDialog(JLXFrame parent) {
		LXSeriesProLicenseDialog sd = new LXSeriesProLicenseDialog(parent);
		StdMainFrame.centerDialogOnScreen(sd);
		sd.setVisible(true);
		return null;
	}
	
	public void initComponents() {
		// With a null layout every component needs an explicit size and location inside the
		// 400x300 window.
		setLayout(null);
		setSize(new Dimension(400,300));
		
		Font buttonFont = new Font("Dialog", Font.BOLD, 10);
	 	JLabel label;
	 	label = new JLabel();
	    label.setText("Licensed To:");
	    label.setSize(new Dimension(100,25));
	    label.setLocation(new Point(12,30));
	    getContentPane().add(label);
        _jtfName.setSize(new Dimension(380,25));
        _jtfName.setLocation(new Point(12, 50));
        _jtfName.setText("");
        _jtfName.setEditable(false);
        getContentPane().add(_jtfName);
        label = new JLabel();
	    label.setText("License Code:");
	    label.setSize(new Dimension(100,25));
	    label.setLocation(new Point(12,90));
	    getContentPane().add(label);
        _jtfCode.setSize(new Dimension(380,25));
        _jtfCode.setLocation(new Point(12, 110));
        _jtfCode.setText("");
        _jtfCode.setEditable(false);
        getContentPane().add(_jtfCode);
		_jbImportButton =new JButton("Import License...");
		_jbImportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importLicense();
			}
		});
		_jbImportButton.setSize(new Dimension(150,20));
		_jbImportButton.setLocation(new Point(20, 230));
		// Import and Purchase start hidden and are shown only by setEditMode. The Edit button sits
		// at the same spot, (20,230), as Import, and setEditMode toggles the two oppositely so
		// they never overlap on screen.
		_jbImportButton.setVisible(false);
		_jbImportButton.setFont(buttonFont);
		getContentPane().add(_jbImportButton);
		_jbPurchaseButton = new JButton("Purchase License...");
		_jbPurchaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLicenseInfo();
			}
		});
		_jbPurchaseButton.setSize(new Dimension(150,20));
		_jbPurchaseButton.setLocation(new Point(20, 190));
		_jbPurchaseButton.setVisible(false);
		_jbPurchaseButton.setFont(buttonFont);
		getContentPane().add(_jbPurchaseButton);
		JButton okbutton;
		okbutton = new JButton("OK");
		okbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dismissWithOK();
			}
		});
		okbutton.setSize(new Dimension(80,20));
		okbutton.setLocation(new Point(300, 230));
		okbutton.setFont(buttonFont);
		getContentPane().add(okbutton);
		JButton cancelbutton;
		cancelbutton = new JButton("Cancel");
		cancelbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dismissWithCancel();
			}
		});
		cancelbutton.setSize(new Dimension(80,20));
		cancelbutton.setLocation(new Point(200, 230));
		cancelbutton.setFont(buttonFont);
		getContentPane().add(cancelbutton);
		_jbEditButton=new JButton("Edit");
		_jbEditButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEditMode(true);
			}
		});
		_jbEditButton.setSize(new Dimension(80,20));
		_jbEditButton.setLocation(new Point(20, 230));
		_jbEditButton.setFont(buttonFont);
		getContentPane().add(_jbEditButton);
		// Must come after all buttons exist, because setupTextFields may call setEditMode, which
		// changes the visibility of the Import, Purchase and Edit buttons.
		setupTextFields(_owner.proLicense());
	}
	
	public void setupTextFields(LXSeriesProLicense lic) {
		if (lic != null) {
			_jtfName.setText(lic.licensedTo());
			String code = lic.licenseCode();
			// A valid license with an empty code is shown as the "Temporary License" placeholder;
			// dismissWithOK turns that text back into an empty code before saving.
			if (lic.isValid && code.length() == 0)
				code = "Temporary License"; 
			_jtfCode.setText(code);
		}
		// Tests the field text rather than the license, so both a null license and one with an
		// empty holder open the dialog in edit mode.
		if (_jtfName.getText().equals(""))
			setEditMode(true);
	}
	
	public void setEditMode(boolean mode) {
		editMode = mode;
		_jtfCode.setEditable(mode);
		_jtfName.setEditable(mode);
		_jbImportButton.setVisible(mode);
		_jbPurchaseButton.setVisible(mode);
		_jbEditButton.setVisible(!mode);
	}
	
	
	public void dismissWithOK() {
		// Outside edit mode the fields were read-only and cannot have changed, so OK only hides
		// the dialog.
		if (editMode) {
			String code = _jtfCode.getText();
			if (code.equals("Temporary License"))
				code = "";
			_owner.setNewLXSeriesProLicense(_jtfName.getText(),code);
		}
		setVisible(false);
	}

	public void dismissWithCancel() {
		setVisible(false);
	}

	public void importLicense() {
		File f=StdFileMenuHandler.Choose_File_To_Open(new File("license.lxseriespro"), _owner);
		if (f != null) {
			LXSeriesProLicense lic = new LXSeriesProLicense(f.getAbsolutePath(), _owner);
			// Only a license that reports itself valid replaces the shown fields; otherwise the
			// fields keep their current text.
			if (lic.isValid && lic != null)
				setupTextFields(lic);
		}
		
	}
	
	public void showLicenseInfo() {
		boolean openedurl = false;
		try {
			Desktop.getDesktop().browse(new URI("https://www.lighting-vendor.example/lx/lxseriespro_purchase.html"));
			openedurl = true;
		} catch (Exception ex) {
			System.out.println("Error opening web page " + ex);
		}
		// If the desktop browse call throws, a shell command launches a browser directly instead;
		// when both attempts fail, the errors are only printed to standard output.
		if (!openedurl) {
			try {
				Runtime.getRuntime().exec(new String[] { "sh", "-c", "firefox https://www.lighting-vendor.example/lx/lxseriespro_purchase.html" });
				openedurl = true;
			} catch (Exception ex) {
				System.out.println("Error opening web page using command" + ex);
			}
		}
	}
 
}
