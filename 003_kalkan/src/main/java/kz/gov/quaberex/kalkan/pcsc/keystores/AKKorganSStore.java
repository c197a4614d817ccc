/*
 * Adapts a smart-card token to the Java KeyStore SPI so that standard KeyStore calls reach the
 * card. engineLoad must run first: it reads a terminal name from the stream and a PIN from the
 * password, then asks TokenDispatcher for a token. Key, certificate and alias calls go to that
 * token and turn card errors into KeyStore-style results. engineStore releases the token from the
 * dispatcher. The other entry operations throw UnsupportedOperationException.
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

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import org.bouncycastle.util.io.Streams;

public class AKKorganSStore extends KeyStoreSpi {

    /**
     * Set only by engineLoad; until then it is null and every delegating method fails with a
     * NullPointerException.
     */
    private AKToken token;

    /**
     * {@inheritDoc }
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        // The password argument is not used; the PIN was already supplied at load time.
        Key ret = null;
        try {
            ret = token.getKey(alias);
        } catch (KALKANCardException e) {
            // Card failures are reported as UnrecoverableKeyException carrying only the top
            // message, so the original card exception is not attached.
            throw new UnrecoverableKeyException(e.getTopMessage());
        }
        return ret;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Certificate engineGetCertificate(String alias) {
        Certificate ret = null;
        try {
            byte[] cert = token.getCertificate(alias);
            // When the token returns null for the alias, the method returns null, which KeyStore
            // callers read as no certificate.
            if (cert != null) {
                // create X509 certificate
                ret = CertificateFactory.getInstance("X509", "KALKAN").
                        generateCertificate(new ByteArrayInputStream(cert));
            }
        } catch (CertificateException e) {
            // Each of the three failure paths only prints to standard error and falls through to
            // return null, so callers cannot tell a failure from an alias with no certificate.
            System.err.println(e.getMessage());
        } catch (KALKANCardException e) {
            System.err.println(e.getTopMessage());
        } catch (NoSuchProviderException e) {
            System.err.println(e.getMessage());
        }
        return ret;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Date engineGetCreationDate(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        try {
            // The certificate reaches the card in its encoded form; an encoding failure and a card
            // failure both become KeyStoreException with only the message.
            token.setCertificate(alias, cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new KeyStoreException(e.getMessage());
        } catch (KALKANCardException e) {
            throw new KeyStoreException(e.getTopMessage());
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Enumeration<String> engineAliases() {
        Enumeration<String> ret = null;

        try {
            // The token's raw Set is wrapped as an Enumeration over its current contents.
            ret = Collections.enumeration(token.getAliases());
        } catch (KALKANCardException e) {
            // engineAliases cannot declare checked exceptions, so card errors are rethrown
            // unchecked with the cause kept.
            throw new IllegalStateException(e.getTopMessage(), e);
        }

        return ret;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean engineContainsAlias(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int engineSize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean engineIsKeyEntry(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean engineIsCertificateEntry(String alias) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        // Nothing is written to the stream and the password is ignored; storing only removes the
        // token from the dispatcher, and the token field still points to it afterwards.
        TokenDispatcher.INSTANCE.removeToken(token);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        // A null stream or password fails before any card access.
        if (stream == null) {
            throw new IOException("Terminal name is null");
        }
        if (password == null) {
            throw new IOException("Password is null");
        }
        // terminal name
        String tName = new String(Streams.readAll(stream));
        // pin
        String pin = String.valueOf(password);
        try {
            // The simple class name "AKKorganSStore" goes to the dispatcher with the terminal name
            // and PIN.
            token = TokenDispatcher.INSTANCE.instantiateToken(AKKorganSStore.class.getSimpleName(), tName, pin);
        } catch (KALKANCardException e) {
            // engineLoad may only throw IOException here, so card errors are wrapped with the
            // cause kept.
            throw new IOException(e);
        }
    }
}
