/*
 * HTML editor kit whose view factory draws text-content elements (tag CONTENT) with
 * ScaledInlineView and hands every other element to the standard HTML factory.
 */
package albumphoto.gui;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class ContentEditorKit extends HTMLEditorKit {
    /**
     * A single static factory instance is shared by all kits.
     */
    private static final ViewFactory viewFactory = new HTMLFactory() {
        @Override
        public View create(Element e) {
            Object o = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (o instanceof HTML.Tag) {
                HTML.Tag kind = (HTML.Tag) o;
                if (kind == HTML.Tag.CONTENT) {
                    return new ScaledInlineView(e);
                }
            }
            // Elements whose name attribute is not an HTML.Tag also fall through to the default
            // here.
            return super.create(e);
        }
    };

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }
}
