package kz.gov.quaberex.kalkan.asn1.knca;

import org.bouncycastle.asn1.DERObjectIdentifier;

public interface KNCAObjectIdentifiers {

    public static final String cakz_id = "1.2.398.3";
    public static final String pkigovkz_id = cakz_id + ".10.1";

    public static final DERObjectIdentifier tsa_policy_id = new DERObjectIdentifier(cakz_id + ".3.2.6");

    public static final DERObjectIdentifier gost34311_95_with_gost34310_2004 = new DERObjectIdentifier(pkigovkz_id + ".1.1.1.2");

    public static final DERObjectIdentifier gost34311_95 = new DERObjectIdentifier(pkigovkz_id + ".3.1");
   
    public static final DERObjectIdentifier gost34310_2004 = new DERObjectIdentifier(pkigovkz_id + ".1.1.1.1");
    /**
     * The concatenation uses DERObjectIdentifier's toString, which gives the dotted id, so this
     * builds 1.2.398.3.10.1.3.1.1.0.
     */
    public static final DERObjectIdentifier gost34311_95_TestParamSet = new DERObjectIdentifier(gost34311_95 + ".1" + ".0");
    public static final DERObjectIdentifier gost34310_2004_PKIGOVKZ_A = new DERObjectIdentifier(gost34310_2004 + ".1");

    /**
     * Appends to tsa_policy_id, giving 1.2.398.3.3.2.6.1; the next two constants end in .2 and .3.
     */
    public static final DERObjectIdentifier tsa_gost_policy = new DERObjectIdentifier(tsa_policy_id + ".1");
    public static final DERObjectIdentifier tsa_rsa_policy = new DERObjectIdentifier(tsa_policy_id + ".2");
    public static final DERObjectIdentifier tsa_gostgt_policy = new DERObjectIdentifier(tsa_policy_id + ".3");

}
