/*
 * Checks Storage.get: every enum value is found by its exact name, while a lower-cased name,
 * unknown names and null all give null.
 */
package kz.gov.quaberex.kalkan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StorageTest {

    @Test
    public void findsEachStoreByItsExactName() {
        for (Storage storage : Storage.values()) {
            assertEquals(storage, Storage.get(storage.getName()));
        }
    }

    @Test
    public void wrongCaseAndUnknownNamesGiveNull() {
        assertNull(Storage.get("akjacartastore"));
        assertNull(Storage.get("pkcs12"));
        assertNull(Storage.get("AKUnknownStore"));
        assertNull(Storage.get(null));
    }
}
