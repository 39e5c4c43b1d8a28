package com.obvezo.kde.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows every entry as its toString text, and null as blank, on a white background. Selection and
 * focus are not drawn differently.
 */
class ListRender extends JLabel implements ListCellRenderer<Object> {
   
	private static final long serialVersionUID = 1L;

	public ListRender() {
        // JLabel is transparent by default, and without this the white background would not be
        // painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(
            JList<? extends Object> list,       // the list
            Object value,                      // value to display
            int index,                         // cell index
            boolean isSelected,                // is the cell selected
            boolean cellHasFocus)              // does the cell have focus
    {
        // An emptied combo paints its null selection as blank.
        setText(value == null ? "" : value.toString());
        setBackground(Color.white);
        return this;
    }
}
