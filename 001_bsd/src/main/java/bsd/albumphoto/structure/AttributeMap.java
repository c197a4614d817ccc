package bsd.albumphoto.structure;

import java.util.LinkedHashMap;

/**
 * Named attributes of an album's structure, in the order they were put.
 */
public class AttributeMap extends LinkedHashMap<String, String>
{
}
