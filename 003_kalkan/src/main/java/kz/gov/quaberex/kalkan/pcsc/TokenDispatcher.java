/*
 * Keeps one process-wide registry of AKToken objects, keyed by token name and created from a
 * store-type string. instantiateToken builds a fresh token for a known type and replaces any
 * earlier entry with the same name. getToken looks a token up and throws when it is absent, and
 * removeToken disconnects a token and drops it. The registry is a plain HashMap shared through
 * INSTANCE.
 */
package kz.gov.quaberex.kalkan.pcsc;

import java.util.HashMap;
import java.util.Map;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import kz.gov.quaberex.kalkan.pcsc.tokens.EToken72K;
import kz.gov.quaberex.kalkan.pcsc.tokens.JaCarta;
import kz.gov.quaberex.kalkan.pcsc.tokens.KZIDCard;
import kz.gov.quaberex.kalkan.pcsc.tokens.Kaztoken;

/**
 * Токен для вызова получения нужной ключевой информации по имени токена
 */
public enum TokenDispatcher {
    INSTANCE;
    /**
     * Store-type strings that instantiateToken compares against, ignoring case.
     */
    public final String JACARTA = "AKJaCartaStore";
    public final String KAZTOKEN = "AKKaztokenStore";
    public final String KZIDCARD = "AKKZIDCardStore";
    public final String KORGANS = "AKKorganSStore";
    public final String ETOKEN72K = "AKEtoken72KStore";
    public static final HashMap<Integer, String> storeTypesMap = new HashMap<Integer, String>();
    /**
     * Used as the source class name in KALKANCardException.
     */
    private static final String CN = TokenDispatcher.class.getSimpleName();

    private Map<String, AKToken> tokenMap = new HashMap<String, AKToken>();

    /**
     * @param tType -type
     *              tName - name of token
     */
    public AKToken instantiateToken(String tType, String tName, String pin) throws KALKANCardException {
        // An existing entry under tName is removed first, so a call never hands back a cached
        // token.
        AKToken token = tokenMap.get(tName);
        if (token != null) {
            tokenMap.remove(tName);
            token = null;
        }
        // KORGANS is served by the same KZIDCard class as KZIDCARD. An unrecognized tType returns
        // null, and because the old entry was already removed, no token is left under tName.
        if (token == null) {
            if (tType.equalsIgnoreCase(KAZTOKEN)) {
                token = new Kaztoken(tName, pin);
                tokenMap.put(tName, token);
            } else if (tType.equalsIgnoreCase(KZIDCARD)) {
                token = new KZIDCard(tName, pin);
                tokenMap.put(tName, token);
            } else if (tType.equalsIgnoreCase(KORGANS)) {
                token = new KZIDCard(tName, pin);
                tokenMap.put(tName, token);
            } else if (tType.equalsIgnoreCase(ETOKEN72K)) {
                token = new EToken72K(tName, pin);
                tokenMap.put(tName, token);
            } else if (tType.equalsIgnoreCase(JACARTA)) {
                token = new JaCarta(tName, pin);
                tokenMap.put(tName, token);
            }
        }
        return token;
    }

    public AKToken getToken(String tName) throws KALKANCardException {
        AKToken token = tokenMap.get(tName);
        if (token == null)
            throw new KALKANCardException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "getToken", tName + " is not available", null);
        return token;
    }

    /**
     * @param tName
     *            removes from map
     */
    public void removeToken(String tName) {
        AKToken token = tokenMap.get(tName);
        removeToken(token);
    }

    /**
     * @param token
     *            removes from map
     */
    public void removeToken(AKToken token) {
        // A null token, as from removeToken(String) with an unknown name, is ignored. Otherwise
        // the token is disconnected and then removed under its own getTName key.
        if(token != null){
            token.disconnect();
            tokenMap.remove(token.getTName());
        }
    }
}
