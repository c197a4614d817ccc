/*
 * Pins the dotted id strings of four KNCAObjectIdentifiers constants to fixed values, so any
 * change to an arc or suffix they are built from fails this test.
 */
package kz.gov.quaberex.kalkan.asn1.knca;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KNCAObjectIdentifiersTest {

    @Test
    public void derivedIdentifiersExtendTheirArcs() {
        assertEquals("1.2.398.3.10.1.1.1.1.2", KNCAObjectIdentifiers.gost34311_95_with_gost34310_2004.getId());
        assertEquals("1.2.398.3.10.1.3.1.1.0", KNCAObjectIdentifiers.gost34311_95_TestParamSet.getId());
        assertEquals("1.2.398.3.10.1.1.1.1.1.1", KNCAObjectIdentifiers.gost34310_2004_PKIGOVKZ_A.getId());
        assertEquals("1.2.398.3.3.2.6.2", KNCAObjectIdentifiers.tsa_rsa_policy.getId());
    }
}
