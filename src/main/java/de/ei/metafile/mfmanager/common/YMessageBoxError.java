/*
 * Shows an error message box and blocks until the user closes it, by passing
 * JOptionPane.ERROR_MESSAGE to YMessageBox.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.Component;

import javax.swing.JOptionPane;

public class YMessageBoxError extends YMessageBox {
	
	public YMessageBoxError(Component parent, String title, String msg) {
		
		super(parent, title, msg, JOptionPane.ERROR_MESSAGE);
		
	}

}
