/*
 * Offers a combo box of nine dash patterns, each stored as five float values, and draws each row
 * as a 2-pixel line sample. Selecting a row copies its five values, cast to int, into the
 * dash1–dash5 fields of the ElementProprietes it was built with, then asks it to refresh its
 * preview. syncSelection works the other way: it reads those fields back and selects the matching
 * row.
 */
package bsd.albumphoto.util;

import bsd.albumphoto.gui.dialogue.ElementProprietes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class PopDash extends JComboBox {

        private ElementProprietes properties;

        /**
         * An all-zero first value marks a solid line for the renderer; rows 2 and 7 hold the same
         * pattern, and syncSelection keeps looping after a match, so that pattern selects index 7.
         */
        float dashes[][] = {
                {0, 0,0,0,0},
                {4, 4,0,0,0},
                {2, 2,0,0,0},
                {4, 2,0,0,0},
                {2, 4,0,0,0},
                {8, 2,0,0,0},
                {6, 2,0,0,0},
                {2, 2,0,0,0},
                {5, 10, 5, 10, 20},
        };

        /**
         * Constructeur de la classe
         */
        public PopDash(ElementProprietes mypropresdialog) {
            super();
            properties = mypropresdialog;
            setUp();
        }

        /**
         * Needs a non-null properties and compares the int fields with the float rows exactly;
         * when no row matches, the current selection is left as it is.
         */
        public void syncSelection() {
            // Selectionne la bonne entrée dans la liste
            for (int i=0;i<dashes.length;i++) {
                if (    properties.dash1 == dashes[i][0] &&
                        properties.dash2 == dashes[i][1] &&
                        properties.dash3 == dashes[i][2] &&
                        properties.dash4 == dashes[i][3] &&
                        properties.dash5 == dashes[i][4]) {
                    setSelectedIndex(i);
                }
            }
        }

        /**
         * Méthode permettant d'initialiser la comboBox
         */
        private void setUp() {

            // Ajout des paramètre à la comboBox
            DefaultComboBoxModel model = new DefaultComboBoxModel(dashes);
            setModel(model);
            setRenderer(new DashRenderer());
            setMaximumRowCount(20);
            // Ajout d'une action lors du clic
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent atcionEvent) {
                    applySelection(atcionEvent);
                }

                private void applySelection(ActionEvent aEvent) {
                    JComboBox dashCombo = (JComboBox) aEvent.getSource();
                    float[] selection = (float[]) dashCombo.getSelectedItem();
                    // Null occurs when nothing is selected; the fields are then left untouched.
                    if (selection == null) return;
                    System.out.println(selection[0]);
                    // Every listed value is a whole number, so the int cast loses nothing.
                    properties.dash1 = (int) selection[0];
                    properties.dash2 = (int) selection[1];
                    properties.dash3 = (int) selection[2];
                    properties.dash4 = (int) selection[3];
                    properties.dash5 = (int) selection[4];

                    properties.refreshPreview();
                }
            }); // End action lister
        }

        public static void main(String[] args) {
            JFrame frame = new JFrame();
            Container c = frame.getContentPane();
            c.setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setPreferredSize(new Dimension(320, 600));
            c.add(panel, BorderLayout.CENTER);
            c.add(new PopDash(null), BorderLayout.NORTH);

            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        }

        class DashRenderer extends JLabel implements ListCellRenderer {
        
            public DashRenderer() {
            }
        
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
        
                // Set the icon and text.
                float[] dash = (float[]) value;
                if (dash != null) {
                    BasicStroke b = null;
                    // A dash array whose first value is 0 would not give a solid line, so that row
                    // gets a plain stroke; the others use miter limit 10 and phase 0.
                    if (dash[0] == 0) {
                        b = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
                    } else {
                        b = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                10, dash, 0);
                    }
                    // The text is cleared so each row shows only the stroke sample.
                    setIcon(new StrokeIcon(b));
                    setText("");
                }
        
        
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setOpaque(true);
                return this;
            }
        }
    
    }
