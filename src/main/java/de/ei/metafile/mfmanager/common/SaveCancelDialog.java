/*
 * Gives a dialog a save and a cancel button, and this dialog handles both of them as their action
 * listener. Save hides the dialog only once verifyFields accepts the input, and it records the
 * save in a flag. Cancel disposes the dialog and leaves the flag false, so isHitSave tells a save
 * apart from a cancel.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class SaveCancelDialog extends Dialog {
	
	private boolean hitSave = false;
	
	public JButton btnSave;
	public JButton btnCancel;


	public SaveCancelDialog(JPanel parent, String titleKey) {
		
		super(parent, titleKey);
		
	}
	
	
	@Override
	protected void addButtons() {

		btnSave = new JButton(msg.getString("mfmanager.common.save"));
		btnSave.addActionListener(this);
		btnCancel = new JButton(msg.getString("mfmanager.common.cancel"));
		btnCancel.addActionListener(this);
		
		
		JPanel btnPanel = new JPanel();
		btnPanel.add(btnSave);
		btnPanel.add(btnCancel);
		
		// Adds the button row to the panel inherited from Dialog.
		panel.add(btnPanel);
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
			// Save
	    	if (e.getSource().equals(btnSave)) {
	    		
	    		// When verification fails the dialog stays open and hitSave stays false.
	    		if (verifyFields() == false) {
	    			
	    			return;
	    			
	    		}
	    		
	    		hitSave = true;
	            // The dialog is hidden here rather than disposed as with cancel.
	            setVisible(false);
	            
			}
			
	    	// Cancel
			if (e.getSource().equals(btnCancel)) {
				
				dispose();
					
			}

	
	}
	
	protected boolean isHitSave() {
		
		return hitSave;
		
	}
	
	/**
	 * Subclasses override this to check their input. The default accepts everything.
	 */
	protected boolean verifyFields() {
		
		return true;
		
	}

}
