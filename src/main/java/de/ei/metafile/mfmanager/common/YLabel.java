/*
 * A JLabel that can also take an int, shown as its decimal text.
 */
package de.ei.metafile.mfmanager.common;

import javax.swing.JLabel;

public class YLabel extends JLabel {

    public YLabel(String text) {
        super(text);
    }

    public void setText(int number) {
        setText(String.valueOf(number));
    }
}
