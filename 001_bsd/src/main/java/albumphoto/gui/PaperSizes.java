package albumphoto.gui;

import java.util.HashMap;

/**
 * Paper sizes in millimetres, width first, portrait orientation.
 */
public class PaperSizes {

    /**
     * A hashtable of paper keys and sizes in millimeters pair[0]=width,
     * pair[1]=height
     */
    public static HashMap PAPER_SIZES;
    public final static double[] A2_SIZE = {420, 594};
    public final static double[] A3_SIZE = {297, 420};
    public final static double[] A4_SIZE = {210, 297};
    public final static double[] A5_SIZE = {148, 210};
    public final static double[] A6_SIZE = {105, 148};
    public final static double[] B5_SIZE = {182, 257};
    public final static double[] C6_ENVELOPE_SIZE = {114, 162};
    public final static double[] LETTER_SIZE = {215.9, 279.4};
    public final static double[] LEGAL_SIZE = {215.9, 355.6};

    static {
        //fill the hashmap
        HashMap hm = new HashMap();
        // Keys are the full descriptive strings; getPaperSize must receive exactly the same text,
        // size suffix included.
        hm.put("LETTER (215,9 x 279,4)", LETTER_SIZE);
        hm.put("LEGAL (215,9 x 355,6)", LEGAL_SIZE);
        hm.put("A2 (420 x 594 mm)", A2_SIZE);
        hm.put("A3 (297 x 420 mm)", A3_SIZE);
        hm.put("A4 (210 x 297 mm)", A4_SIZE);
        hm.put("A5 (148 x 210 mm)", A5_SIZE);
        hm.put("A6 (105 x 148 mm)", A6_SIZE);
        hm.put("B5 (182 x 257 mm)", B5_SIZE);
        hm.put("C6 Enveloppe (114 x 162 mm)", C6_ENVELOPE_SIZE);
        PAPER_SIZES = hm;
    }
    //to ensure it's a helper class only

    private PaperSizes() {
        super();
    }

    /**
     * Retrieve the paper size in milimeters associated with the given key,
     * A4 if the key is unknown
     *
     * @param key
     * @return
     */
    public static double[] getPaperSize(String key) {
        // A null or unknown key falls back to A4. The returned array is the shared constant, so
        // writing into it changes the size for every caller.
        double[] s = (double[]) PAPER_SIZES.get(key);
        if (s == null) {
            s = A4_SIZE;
        }
        return s;
    }
}
