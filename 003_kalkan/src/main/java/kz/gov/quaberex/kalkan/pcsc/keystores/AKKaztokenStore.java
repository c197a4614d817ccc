/*
 * Adapts a hardware token to the Java KeyStore SPI, with each supported call forwarded to the
 * single AKToken field. Loading is required first: engineLoad reads the token name from the
 * stream, treats the password as the PIN and gets the token from the dispatcher using the type key
 * "AKKaztokenStore". Before that the field is null, and forwarding calls fail with
 * NullPointerException. Key and certificate reads, certificate writes, deletion and alias listing
 * go to the token, and engineStore returns it to the dispatcher.
 */
package kz.gov.quaberex.kalkan.pcsc.keystores;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.smartcardio.CardException;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import org.bouncycastle.util.io.Streams;

public class AKKaztokenStore extends KeyStoreSpi {

    private AKToken token = null;

    public AKKaztokenStore() {

    }

    /**
     * The password argument is unused here, since the PIN supplied at load time already authorised
     * access. Card errors are mapped to UnrecoverableKeyException with only the top message.
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        Key ret = null;
        try {
            ret = token.getKey(alias);
        } catch (KALKANCardException ex) {
            throw new UnrecoverableKeyException(ex.getTopMessage());
        }
        return ret;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        // Gives null both for an alias with no certificate and for any read or parse failure; the
        // failure is only printed to standard error.
        Certificate ret = null;
        try {
            byte[] cert = token.getCertificate(alias);
            // Parses the bytes held on the token with the X.509 factory of the KALKAN provider.
            // Without that provider, the NoSuchProviderException branch returns null.
            if (cert != null)
                ret = CertificateFactory.getInstance("X509", "KALKAN").
                        generateCertificate(new ByteArrayInputStream(cert));
        } catch (CertificateException ex) {
            System.err.println(ex.getMessage());
        } catch (KALKANCardException ex) {
            System.err.println(ex.getTopMessage());
        }catch(NoSuchProviderException ex){
            System.err.println(ex.getMessage());
        }
        return ret;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        try {
            // Puts the certificate's encoded bytes on the token under the alias. Encoding and card
            // errors both surface as KeyStoreException with the message only.
            token.setCertificate(alias, cert.getEncoded());
        } catch (CertificateEncodingException ex) {
            throw new KeyStoreException(ex.getMessage());
        } catch (KALKANCardException ex) {
            throw new KeyStoreException(ex.getTopMessage());
        }
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        try {
            // CardException from the transport layer and token errors are both converted to
            // KeyStoreException.
            token.deleteEntry(alias);

        } catch (CardException ex) {
            throw new KeyStoreException(ex.getMessage());
        } catch (KALKANCardException ex) {
            throw new KeyStoreException(ex.getTopMessage());
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        Enumeration<String> ret = null;
        try {
            // Presents the alias collection as an Enumeration. A card failure is rethrown
            // unchecked as IllegalStateException, because this SPI method declares no checked
            // exception.
            ret = Collections.enumeration(token.getAliases());
        } catch (KALKANCardException ex) {
            throw new IllegalStateException(ex.getTopMessage(), ex);
        }
        return ret;
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int engineSize() {
        // Computed from the complete alias list. A card failure is printed and yields 0, which is
        // the same value an empty token reports.
        int ret = 0;
        try {
            ret = token.getAliases().size();
        } catch (KALKANCardException ex) {
            System.err.println(ex.getTopMessage());
        }
        return ret;
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        // No data reaches the stream; storing only asks the dispatcher to remove this token.
        TokenDispatcher.INSTANCE.removeToken(token);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {

        if (stream == null)
            throw new IOException("Stream is null");
        if (password == null)
            throw new IOException("Password is null");

        // Reads the stream fully and decodes it with the default charset as the token name; the
        // password characters become the PIN string.
        String tName = new String(Streams.readAll(stream));
        String pin = String.valueOf(password);

        try {
            // The type key identifies the store kind to the dispatcher. On failure the exception
            // is wrapped in IOException and the token field stays as it was.
            this.token = TokenDispatcher.INSTANCE.instantiateToken("AKKaztokenStore", tName, pin);
        } catch (KALKANCardException ex) {
            throw new IOException(ex);
        }
    }
}
