/*
 * Gives a styled-text kit whose view factory builds the standard views for paragraphs, components,
 * icons and content, but a CenteredBoxView on the Y axis for the section element. One factory is
 * made per kit and returned on every call.
 */
package bsd.albumphoto.texte.style.tests;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Kit dont la section est une CenteredBoxView : le texte est centré verticalement.
 */
public class CenteredEditorKit extends StyledEditorKit {

	private final ViewFactory factory = new CenteredViewFactory();

	@Override
	public ViewFactory getViewFactory() {
		return factory;
	}

	static class CenteredViewFactory implements ViewFactory {

		public View create(Element elem) {
			String kind = elem.getName();
			if (AbstractDocument.ParagraphElementName.equals(kind)) return new ParagraphView(elem);
			// The section element is the document's root, so this box stacks the paragraph views
			// vertically.
			if (AbstractDocument.SectionElementName.equals(kind)) return new CenteredBoxView(elem, View.Y_AXIS);
			if (StyleConstants.ComponentElementName.equals(kind)) return new ComponentView(elem);
			if (StyleConstants.IconElementName.equals(kind)) return new IconView(elem);
			if (AbstractDocument.ContentElementName.equals(kind)) return new LabelView(elem);
			// Any other element name also gets a LabelView, so the factory never returns null.
			return new LabelView(elem);
		}
	}
}
