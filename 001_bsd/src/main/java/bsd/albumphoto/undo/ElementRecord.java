package bsd.albumphoto.undo;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;

/**
 * class for keeping track of a deleted or reordered element 
 *
 */
public class ElementRecord {
    private LayoutElement element;
    private Page page;
    /**
     * Position of the element in the page item list before the operation.
     */
    private int sourceIndex;
    /**
     * Position after the operation; equal to sourceIndex except for reordering.
     */
    private int targetIndex;

    /**
     * For deletions and insertions both indices are the same; only reordering uses them as
     * distinct from and to positions.
     */
    public ElementRecord(LayoutElement l, Page p, int isource, int itarget) {
        super();
        page = p;
        element = l;
        sourceIndex = isource;
        targetIndex = itarget;
    }

    /**
     * get the element
     * @return LayoutElement
     */
    public LayoutElement getElement() {
        return element;
    }

    
    /**
     * get the page
     */
    public Page getPage() {
        return page;
    }

    /**
     *  set the element
     * @param l LayoutElement
     */
    public void setElement(LayoutElement l) {
        element = l;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

}
