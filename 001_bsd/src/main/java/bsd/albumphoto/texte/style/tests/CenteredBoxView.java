/*
 * Shifts a box view's children along the major axis so that, after the normal layout, they sit as
 * a centered block in the available span.
 */
package bsd.albumphoto.texte.style.tests;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

class CenteredBoxView extends BoxView{

	public CenteredBoxView(Element elem, int axis) {
		super(elem, axis);
	}
	
	@Override
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
			int[] spans) {
		super.layoutMajorAxis(targetSpan, axis, offsets, spans);
		int taken = 0;
		for (int i = 0; i < spans.length; i++) {
			taken += spans[i];
		}
		// Half the leftover space is added to every offset, e.g. target 300 and spans totalling
		// 100 shift each child by 100; overflowing children give a negative shift.
		int textAlignment = (int) (targetSpan - taken) / 2;
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] += textAlignment; // control the alignment
		}
	}

}
