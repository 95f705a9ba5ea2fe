package de.ei.metafile.mfmanager.common;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This is the base class for showing message boxes.
 * One of the derived classes is to be used.
 *
 */
public class YMessageBox {
	
	/**
	 * Wrapper for JOptionPane limiting the number
	 * of characters per line to 50.
	 *
	 */
	private static class MyOptionPane extends JOptionPane {
		
		public MyOptionPane(String msg, int type) {
			
			super(msg, type);
			
		}

		@Override
		public int getMaxCharactersPerLineCount() {
			
			return 50;
			
		}
			
	}
		
	
	/**
	 * Blocks until the user closes the box, since the dialog created by JOptionPane is modal;
	 * then releases the dialog.
	 */
	protected YMessageBox(Component parent, String title, String msg, int type) {
		
		JOptionPane opt = new MyOptionPane(msg, type);	
		
		JDialog dia = opt.createDialog(parent, title);
		
		dia.setVisible(true);
		dia.dispose();
		
	}

}
