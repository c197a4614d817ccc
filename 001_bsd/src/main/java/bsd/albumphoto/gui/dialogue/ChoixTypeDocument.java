/*
 * A Swing dialog that asks for two choices: a creation mode (new or existing) and a document kind
 * (model document, cover, page or album). It writes those choices to the shared Applic state and
 * then opens the next step. The constructor builds the components, then fills the template list
 * with the album's document type names. Every radio's change listener calls updateEnabledState,
 * which keeps the template list, its label and the template button in step with both groups.
 * onContinue reads the mode before the kind, because each kind branch reads
 * Applic.getCreationMode(). Depending on the choices, it then opens a file dialog, the Assistant
 * or the properties dialog, and disposes of itself.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumSettings;
import albumphoto.album.AlbumStorage;
import albumphoto.gui.Applic;
import bsd.albumphoto.util.Dialogs;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;

public class ChoixTypeDocument extends javax.swing.JDialog {
    
    /** Creates new form ChoixTypeDocument */
    public ChoixTypeDocument(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
	// pack() resizes the dialog to the layout's preferred size. This replaces the 412x347 size set
	// at the end of initComponents, but keeps the centred location set there.
	pack();
	


	// The names are fetched once, when the model is built, and kept in items. getSize and
	// getElementAt read that array directly, and the model fires no change events.
	templateList.setModel(new AbstractListModel() {
		String[] items = Applic.getAlbum().getDocumentTypeNames();

			public int getSize() { return items.length; }
			public Object getElementAt(int i) { return items[i]; }});

    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Each group allows one selection at a time: one for the document kind and one for the
        // creation mode.
        documentTypeGroup = new javax.swing.ButtonGroup();
        creationModeGroup = new javax.swing.ButtonGroup();
        continueButton = new javax.swing.JButton();
        documentTypePanel = new javax.swing.JPanel();
        modelDocumentRadio = new javax.swing.JRadioButton();
        coverRadio = new javax.swing.JRadioButton();
        pageRadio = new javax.swing.JRadioButton();
        albumRadio = new javax.swing.JRadioButton();
        listScrollPane = new javax.swing.JScrollPane();
        templateList = new javax.swing.JList();
        listLabel = new javax.swing.JLabel();
        creationPanel = new javax.swing.JPanel();
        creationRadio = new javax.swing.JRadioButton();
        existingRadio = new javax.swing.JRadioButton();
        cancelButton = new javax.swing.JButton();
        fromModelButton = new javax.swing.JButton();

        // Closing the window only disposes of this dialog. No Applic setting is written unless
        // Continue is pressed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All visible texts come from this resource bundle, so they are localised by key rather
        // than set inline.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        setTitle(bundle.getString("ChoixTypeDocument.title"));
        continueButton.setText(bundle.getString("ChoixTypeDocument.bout_continuer.text"));
        continueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onContinue(evt);
            }
        });

        documentTypePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ChoixTypeDocument.jPanel1.border.title")));
        documentTypeGroup.add(modelDocumentRadio);
        modelDocumentRadio.setSelected(true);
        modelDocumentRadio.setText(bundle.getString("ChoixTypeDocument.radio_model_document.text"));
        // A change listener fires on every model change, such as rollover, press or selection, so
        // updateEnabledState may run several times per click. Running it again gives the same
        // result.
        modelDocumentRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onModelDocumentToggled(evt);
            }
        });
        modelDocumentRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onModelDocumentAction(evt);
            }
        });

        // Joining the same group as the other type radios makes selecting this one deselect the
        // rest.
        documentTypeGroup.add(coverRadio);
        coverRadio.setText(bundle.getString("ChoixTypeDocument.radio_model_couverture.text"));
        coverRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onCoverToggled(evt);
            }
        });
        coverRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCoverAction(evt);
            }
        });

        documentTypeGroup.add(pageRadio);
        pageRadio.setText(bundle.getString("ChoixTypeDocument.radio_model_page.text"));
        pageRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onPageToggled(evt);
            }
        });

        documentTypeGroup.add(albumRadio);
        albumRadio.setText(bundle.getString("ChoixTypeDocument.radio_album.text"));
        // Starts disabled, so the album branch of onContinue can only be reached once this button
        // has been enabled.
        albumRadio.setEnabled(false);
        albumRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onAlbumToggled(evt);
            }
        });
        albumRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAlbumAction(evt);
            }
        });

        // The list is wrapped in a scroll pane, so a long list of type names scrolls instead of
        // stretching the panel.
        listScrollPane.setViewportView(templateList);

        listLabel.setText(bundle.getString("ChoixTypeDocument.jLabel1.text"));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(documentTypePanel);
        documentTypePanel.setLayout(jPanel1Layout);
        // Horizontally, the type radios form a column indented 21 px. A 27 px gap follows, then
        // the list label stacked above the 162 px wide list.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(albumRadio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(coverRadio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(modelDocumentRadio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                    .add(pageRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 135, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(27, 27, 27)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(listLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, listScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 162, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically, the label-and-list column runs beside the radio column, with the list taking
        // spare height beyond 107 px.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(listLabel)
                        .add(2, 2, 2)
                        .add(listScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(modelDocumentRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(coverRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pageRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(albumRadio)))
                .addContainerGap())
        );
        creationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ChoixTypeDocument.jPanel2.border.title")));
        creationModeGroup.add(creationRadio);
        creationRadio.setText(bundle.getString("ChoixTypeDocument.radio_creation.text"));
        creationRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onCreationToggled(evt);
            }
        });
        creationRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCreationAction(evt);
            }
        });

        creationModeGroup.add(existingRadio);
        // Existing mode is the default. Both default selections are made before the matching
        // change listeners are attached, so they do not trigger updateEnabledState.
        existingRadio.setSelected(true);
        existingRadio.setText(bundle.getString("ChoixTypeDocument.radio_existant.text"));
        existingRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onExistingToggled(evt);
            }
        });
        existingRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExistingAction(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(creationPanel);
        creationPanel.setLayout(jPanel2Layout);
        // The two mode radios sit side by side with fixed widths of 124 and 121 px. The trailing
        // container gap absorbs extra width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(21, 21, 21)
                .add(creationRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 124, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(existingRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(71, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(existingRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(creationRadio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(11, Short.MAX_VALUE))
        );
        cancelButton.setText(bundle.getString("ChoixTypeDocument.bout_annuler.text"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        // Only the text is set here. Its enabled state is driven by updateEnabledState.
        fromModelButton.setText(bundle.getString("ChoixTypeDocument.bout_apartir_model.text"));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content pane stacks the creation panel, then the type panel, then a row holding
        // Cancel, the 200 px template button and the 91 px Continue button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(documentTypePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(cancelButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(fromModelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 200, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10)
                        .add(continueButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(creationPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(creationPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(documentTypePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelButton)
                    .add(continueButton)
                    .add(fromModelButton))
                .addContainerGap(16, Short.MAX_VALUE))
        );
        // Centres a 412x347 box on screen. On a 1920x1080 screen, x = (1920-412)/2 = 754 and y =
        // (1080-347)/2 = 366, after integer truncation.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-412)/2, (screenSize.height-347)/2, 412, 347);
    }

    /**
     * Left empty. The enabled-state update for this radio comes from its change listener.
     */
    private void onModelDocumentAction(java.awt.event.ActionEvent evt) {
    }

    private void onCoverAction(java.awt.event.ActionEvent evt) {
    }

    private void onAlbumAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * Applies the two choices in order. The creation mode is stored first, since the kind branches
     * below branch on Applic.getCreationMode(). One radio per group is selected, because each
     * group starts with a selection.
     */
    private void onContinue(java.awt.event.ActionEvent evt) {
	if (creationRadio.isSelected() ) {
	    Applic.setCreationMode(Applic.MODE_CREATION);
	}

	if (existingRadio.isSelected() ) {
	    Applic.setCreationMode(Applic.MODE_EXISTING);
	}


	// A model document sets both the document kind and the album's document type. In creation mode
	// it also needs a template picked from the list.
	if (modelDocumentRadio.isSelected() ) {
	    Applic.setDocumentKind(Applic.KIND_MODEL);
	    Applic.getAlbum().setDocumentType(Applic.TYPE_DOCUMENT);

	    if ( Applic.getCreationMode() == Applic.MODE_CREATION ) {

		// Returning here keeps the dialog open so the user can pick a type. The mode, kind and
		// document type already written to Applic stay set.
		if ( templateList.getSelectedIndex() < 0 ) {
		    Dialogs.showMessage(this, Applic.getMessage("Message.select_type_document") );
		    return;
		}

		// The chosen type name goes onto the album's current model, and is used again below to
		// build the properties settings.
		Applic.getAlbum().getCurrentModel().setTypeName((String) templateList.getSelectedValue() );
	    }

	    if ( Applic.getCreationMode() == Applic.MODE_EXISTING ) {
		// Existing mode hands over to the document manager's open dialog. The creation-mode block
		// below is then skipped and the dialog closes.
		Applic.getAlbum().getDocumentManager().showOpenDialog(true);
	    }

	}

	// In creation mode a cover or page goes on to the file-selection block below, where a file is
	// picked to load settings from.
	if (coverRadio.isSelected() ) {
	    Applic.setDocumentKind(Applic.KIND_MODEL);
	    Applic.getAlbum().setDocumentType(Applic.TYPE_COVER);

	    if ( Applic.getCreationMode() == Applic.MODE_EXISTING ) {
		Applic.getAlbum().getDocumentManager().showOpenDialog(true);
	    }

        }

	if (pageRadio.isSelected() ) {
	    Applic.setDocumentKind(Applic.KIND_MODEL);
	    Applic.getAlbum().setDocumentType(Applic.TYPE_PAGE);

	    if ( Applic.getCreationMode() == Applic.MODE_EXISTING ) {
		Applic.getAlbum().getDocumentManager().showOpenDialog(true);
	    }

        }

	// An album bypasses the document-type and properties steps. It opens the Assistant with its
	// book option preset from the mode: selected for creation, cleared for existing.
	if (albumRadio.isSelected() ) {
	    Applic.setDocumentKind(Applic.KIND_ALBUM);

	    Assistant assistant = new Assistant(Applic.getMainFrame(), true);

            if ( Applic.getCreationMode() == Applic.MODE_CREATION ) {
                assistant.jRadioButtonProduitLivre.setSelected(true);
	    }

	    if ( Applic.getCreationMode() == Applic.MODE_EXISTING ) {
                assistant.jRadioButtonProduitLivre.setSelected(false);
	    }

	    assistant.setVisible(true);

	    dispose();
	    // Returns early so the creation-mode block below never runs for an album.
	    return;
        }

	// Only creation mode goes on to the properties dialog. In existing mode the earlier
	// showOpenDialog call has done the work, and the dialog just closes.
	if ( Applic.getCreationMode() == Applic.MODE_CREATION ) {

	    // Only covers and pages pick a file here. A model document keeps the album's current
	    // folder path and file name.
	    if ( Applic.getAlbum().getDocumentType() == Applic.TYPE_COVER  ||  Applic.getAlbum().getDocumentType() == Applic.TYPE_PAGE ) {

		// demander le nom du fichier

		String path = "";
		String file = "";

		// The flag is raised before either chooser opens and lowered after both branches finish.
		Applic.getAlbum().getDocumentManager().dialogOpen = true;
		// Starts as cancelled. Each branch below then sets the result from what the user did.
		int returnVal = JFileChooser.CANCEL_OPTION;
		JFileChooser chooser = null;
                FileDialog dialog = null;

		// The document manager's setting picks the Swing chooser or the native AWT FileDialog.
		// Both paths end with path, file and returnVal set the same way.
		if ( Applic.getAlbum().getDocumentManager().useSwingChooser ){
		    // The chooser opens in the process's working directory.
		    chooser = new JFileChooser(".");
		    // applyDialogSettings receives both references, but only the one for the active
		    // chooser is non-null. Here the FileDialog is still null.
		    Applic.getAlbum().getDocumentManager().applyDialogSettings(chooser, dialog);

		    returnVal = chooser.showOpenDialog(null);

		    if ( returnVal == JFileChooser.APPROVE_OPTION ) {
			// Name and directory are kept apart. They become the album's file name and folder
			// path, and are joined again into sf.
			file = chooser.getSelectedFile().getName();
			path = chooser.getCurrentDirectory().getAbsolutePath();
		    }
		}
		else {
		    // An AWT FileDialog in LOAD mode blocks on setVisible(true) until the user picks a
		    // file or cancels.
		    dialog = new FileDialog(Applic.getMainFrame());
		    dialog.setDirectory(".");
		    dialog.setMode(FileDialog.LOAD);
		    Applic.getAlbum().getDocumentManager().applyDialogSettings(chooser, dialog);

		    dialog.setVisible(true);

		    file = dialog.getFile();
		    if ( dialog.getDirectory() != null )
			path = dialog.getDirectory().replaceAll("[\\\\]", "/");

		    if (path.endsWith("/"))
			path =  path.substring(0, path.length() - 1);

		    // FileDialog returns a null file on cancel. This maps it onto the same result codes
		    // the Swing branch uses.
		    if ( file == null ) {
			returnVal = JFileChooser.CANCEL_OPTION;
		    }
		    else
			returnVal = JFileChooser.APPROVE_OPTION;
		}


		if ( returnVal == JFileChooser.APPROVE_OPTION ) {
		    Applic.getAlbum().setFolderPath(path);
		    Applic.getAlbum().setFileName(file);
		}

		else {
		    // On cancel both parts are cleared, so sf below reduces to an empty string.
		    Applic.getAlbum().setFolderPath("");
		    Applic.getAlbum().setFileName("");
		}

                Applic.getAlbum().getDocumentManager().dialogOpen = false;

	    }




	    // dialogue propriétés
	    String sf = Applic.getAlbum().getFolderPath() + (Applic.getAlbum().getFolderPath().equals("") ? "" : File.separatorChar) + Applic.getAlbum().getFileName();


	    AlbumProprietes proprietes;
	    AlbumSettings settings = null;

	    // For a model document the settings start fresh with the chosen template name. The earlier
	    // index check guarantees a selection here.
	    if ( Applic.getAlbum().getDocumentType() == Applic.TYPE_DOCUMENT) {
		settings = new AlbumSettings();
		settings.setTypeName((String) templateList.getSelectedValue() );
	    }

	    if ( Applic.getAlbum().getDocumentType() == Applic.TYPE_COVER  ||  Applic.getAlbum().getDocumentType() == Applic.TYPE_PAGE ) {

		// Cover and page settings are loaded from the chosen file. The album type is then
		// overwritten with the current document type, and the result is copied into a new settings
		// object.
		AlbumSettings loaded = new AlbumSettings();
		loaded.setFilePath(sf);

		AlbumStorage.loadDocument(loaded, true);

		loaded.setAlbumType(Applic.getAlbum().getDocumentType());

		settings = new  AlbumSettings(loaded);

	    }

	    // Every creation-mode type reaching this point has set settings, since the album case
	    // returned above.
	    proprietes = new AlbumProprietes(Applic.getMainFrame(), false, settings);
	    proprietes.setVisible(true);
	}

	// Reached in both modes: after the properties dialog opens in creation mode, or after the open
	// dialog in existing mode.
	dispose();

    }

    // Enables the template button, list and label according to the selected options
    private void updateEnabledState() {
	// Only the following setEnabled(true) belongs to the else. The checks after it run in both
	// modes and can only turn the button off. The result is that the button is enabled only for
	// creation mode with a model document.
	if ( existingRadio.isSelected() ) {
	    fromModelButton.setEnabled(false);
	}
	else
	    fromModelButton.setEnabled(true);

	    if ( coverRadio.isSelected() )
		fromModelButton.setEnabled(false);

	    if ( pageRadio.isSelected() )
		fromModelButton.setEnabled(false);

	    if ( albumRadio.isSelected() )
		fromModelButton.setEnabled(false);

	    // The list and label are switched off first, then back on only for creation mode with a
	    // model document. That is the only case where onContinue reads the list.
	    templateList.setEnabled(false);
	    listLabel.setEnabled(false);

	    if ( creationRadio.isSelected()  &&  modelDocumentRadio.isSelected() ) {
		templateList.setEnabled(true);
		listLabel.setEnabled(true);
	    }
    }

    private void onExistingAction(java.awt.event.ActionEvent evt) {
        updateEnabledState();

    }

    /**
     * Closes without writing any choice to Applic.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onExistingToggled(javax.swing.event.ChangeEvent evt) {
        updateEnabledState();
    }

    private void onModelDocumentToggled(javax.swing.event.ChangeEvent evt) {
	updateEnabledState();
    }

    private void onCoverToggled(javax.swing.event.ChangeEvent evt) {
	updateEnabledState();
    }

    private void onPageToggled(javax.swing.event.ChangeEvent evt) {
        updateEnabledState();
    }

    private void onAlbumToggled(javax.swing.event.ChangeEvent evt) {
        updateEnabledState();
    }

    private void onCreationToggled(javax.swing.event.ChangeEvent evt) {
	updateEnabledState();
    }

    private void onCreationAction(java.awt.event.ActionEvent evt) {
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ChoixTypeDocument dialog = new ChoixTypeDocument(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * creationModeGroup holds the two mode radios, and documentTypeGroup holds the four
     * document-kind radios.
     */
    private javax.swing.ButtonGroup creationModeGroup;
    private javax.swing.ButtonGroup documentTypeGroup;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton albumRadio;
    private javax.swing.JButton fromModelButton;
    /**
     * Shows the album's document type names. Its selection is read only for a model document in
     * creation mode.
     */
    private javax.swing.JList templateList;
    private javax.swing.JPanel creationPanel;
    private javax.swing.JRadioButton modelDocumentRadio;
    private javax.swing.JPanel documentTypePanel;
    private javax.swing.JRadioButton existingRadio;
    private javax.swing.JRadioButton coverRadio;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JButton continueButton;
    private javax.swing.JLabel listLabel;
    private javax.swing.JRadioButton pageRadio;
    private javax.swing.JRadioButton creationRadio;
    
}
