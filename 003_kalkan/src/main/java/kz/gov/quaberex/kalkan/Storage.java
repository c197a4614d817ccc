/*
 * Lists the Kalkan key store types, each pairing the store type name passed to key store code with
 * a flag for whether it sits on a hardware token. The get method turns a name back into its
 * constant.
 */
package kz.gov.quaberex.kalkan;

import java.util.HashMap;
import java.util.Map;

/**
 * Список хранилищ Kalkan
 */
public enum Storage {

    KAZTOKEN("AKKaztokenStore", true),
    KZIDCARD("AKKZIDCardStore", true),
    ETOKEN_72K("AKEToken72KStore", true),
    JACARTA("AKJaCartaStore", true),
    JKS("JKS", false),
    PKCS12("PKCS12", false);

    private final String name;
    /**
     * True for the four card and token stores and false only for JKS and PKCS12.
     */
    private final boolean token;

    private Storage(String name, boolean token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public boolean isToken() {
        return token;
    }

    /**
     * Builds a new map on every call and matches names exactly, including case. For example,
     * get("JKS") gives JKS, while get("jks"), an unknown name or null gives null.
     */
    public static Storage get(String storageName) {
        Map<String, Storage> storageMap = new HashMap<String, Storage>();
        storageMap.put("AKKaztokenStore", KAZTOKEN);
        storageMap.put("AKKZIDCardStore", KZIDCARD);
        storageMap.put("AKEToken72KStore", ETOKEN_72K);
        storageMap.put("AKJaCartaStore", JACARTA);
        storageMap.put("PKCS12", PKCS12);
        storageMap.put("JKS", JKS);

        return storageMap.get(storageName);
    }
}
