/*
 * Stores loosely typed properties in a raw HashMap, with typed getters that fall back to a default
 * value. getBoolean, getString and the two int getters parse the stored value's toString, while
 * getColor accepts only a stored Color object. clone builds a new bag holding the same keys and
 * the same value objects, not copies of them.
 */
package bsd.albumphoto;

import java.awt.Color;
import java.util.HashMap;

public class PropertyBag implements Cloneable {

    private HashMap map = new HashMap();

    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }

    @Override
    public Object clone() {
        return this.copyTo(new PropertyBag());
    }

    /**
     * Puts every entry of this bag into bag2 and returns bag2; keys already in bag2 are
     * overwritten and its other entries are kept.
     */
    public Object copyTo(PropertyBag bag2) {
        for (Object key : getMap().keySet()) {
            bag2.getMap().put(key, this.getMap().get(key));
        }
        return bag2;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result;
        Object objectValue = getMap().get(key);
        if (objectValue == null) {
            result = defaultValue;
        } else {
            // Boolean.valueOf is true only for "true" ignoring case, so "yes" or 1 read as false.
            result = Boolean.valueOf(objectValue.toString());
        }
        return result;
    }

    public String getString(String key, String defaultValue) {
        String result;
        Object objectValue = getMap().get(key);
        if (objectValue == null) {
            result = defaultValue;
        } else {
            result = objectValue.toString();
        }
        return result;
    }

    public Color getColor(String key, Color defaultValue) {
        Color result;
        Object objectValue = getMap().get(key);
        // A value of any other type, e.g. the string "#FF0000", is ignored and the default
        // returned.
        if ((objectValue != null) && (objectValue instanceof Color)) {
            result = (Color) objectValue;
        } else {
            result = defaultValue;
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int resultValue;
        Object objectValue = getMap().get(key);
        if (objectValue == null) {
            resultValue = defaultValue;
        } else {
            // A value that does not parse, e.g. "12px", is removed from the map, so later reads
            // return the default directly.
            try {
                resultValue = Integer.valueOf(objectValue.toString());
            } catch (Exception e) {
                getMap().remove(key);
                resultValue = defaultValue;
            }
        }
        return resultValue;
    }
    
    /**
     * A null key is ignored rather than stored.
     */
    public void put2(String key,Object o) {
        if (key == null) {
            return;
        }

        getMap().put(key, o);
    }

        public Object get2(String key) {
        Object result;
        
        if (key == null) {
            return null;
        }

        result = getMap().get(key);
        return result;

    }
    
    /**
     * Unlike getInt, a non-numeric value here throws NumberFormatException and stays in the map.
     */
    public int getIntOrThrow(String key, int defaultValue) {
        int resultValue;
        Object objectValue = getMap().get(key);
        if (objectValue == null) {
            resultValue = defaultValue;
        } else {
            resultValue = Integer.valueOf(objectValue.toString());
        }
        return resultValue;
    }


}
