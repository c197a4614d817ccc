/*
 * Stands in for the native crypto library of the KALKAN provider (003_kalkan): the six JNI methods
 * of KalkanSha1Digest, KalkanGOST3411Digest, JDKKalkanRSASignature and JDKKalkanGOST3410Signer.
 * Each one hands the work to Bouncy Castle (bcprov 1.46, on the caller's class path) through JNI.
 * Built by the stubs module as target/libkalkancrypto.so; KalkanProvider loads it as "kalkancrypto".
 *
 * Conventions met (as the Java callers send and expect them); every function returns 0 on success:
 * - digests: hashSize[0] holds the capacity of hash on entry, the digest length on return.
 *   GOST 34.11 uses the test S-box ("D-TEST") of GOST 28147.
 * - RSA: nHAlg 0x8004 (SHA-1) only; the private key is a DER PKCS#1 RSAPrivateKey, the public key
 *   a DER PKCS#1 RSAPublicKey; PKCS#1 v1.5 signatures of the SHA-1 DigestInfo, little-endian.
 *   VerifyHash: 0 valid, 1 invalid, -1 error.
 * - GOST 34.10: the private key is the 32-byte big-endian secret, the public key X||Y (32 bytes
 *   each, big-endian); the signature is r||s (32 bytes each, big-endian). The curve is Bouncy
 *   Castle's GostR3410-2001-CryptoPro-A for every parameter set (the private key carries none).
 *   VerifyHashEx: 0 valid, 1 invalid, -1 error.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>

#define BC "org/bouncycastle/"
#define BIGINT "Ljava/math/BigInteger;"
#define CURVE "GostR3410-2001-CryptoPro-A"

static const unsigned char sha1Info[15] = {
    0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14
};

static int ok(JNIEnv *env)
{
    return !(*env)->ExceptionCheck(env);
}

/* Clears a pending Java exception; returns -1, or 1 if it was of class invalid (may be NULL). */
static jint fail(JNIEnv *env, const char *invalid)
{
    jthrowable e = (*env)->ExceptionOccurred(env);
    jint rc = -1;
    (*env)->ExceptionClear(env);
    if (e != NULL && invalid != NULL && (*env)->IsInstanceOf(env, e, (*env)->FindClass(env, invalid)))
        rc = 1;
    (*env)->ExceptionClear(env);
    return rc;
}

static jobject make(JNIEnv *env, const char *cls, const char *sig, ...)
{
    jclass c;
    jmethodID m;
    jobject r = NULL;
    va_list ap;
    if (!ok(env) || (c = (*env)->FindClass(env, cls)) == NULL
            || (m = (*env)->GetMethodID(env, c, "<init>", sig)) == NULL)
        return NULL;
    va_start(ap, sig);
    r = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    return r;
}

/* Calls method name of o, or the static one of class cls when cls is given; does nothing once an
 * exception is pending. */
static jvalue call(JNIEnv *env, jobject o, const char *cls, const char *name, const char *sig, ...)
{
    jvalue r;
    jclass c;
    jmethodID m;
    va_list ap;
    char t = strchr(sig, ')')[1];
    r.j = 0;
    if (!ok(env))
        return r;
    if (cls == NULL && o == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), name);
        return r;
    }
    c = cls != NULL ? (*env)->FindClass(env, cls) : (*env)->GetObjectClass(env, o);
    if (c == NULL)
        return r;
    m = cls != NULL ? (*env)->GetStaticMethodID(env, c, name, sig) : (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL)
        return r;
    va_start(ap, sig);
    if (cls != NULL)
        r.l = (*env)->CallStaticObjectMethodV(env, c, m, ap);
    else if (t == 'V')
        (*env)->CallVoidMethodV(env, o, m, ap);
    else if (t == 'I')
        r.i = (*env)->CallIntMethodV(env, o, m, ap);
    else if (t == 'Z')
        r.z = (*env)->CallBooleanMethodV(env, o, m, ap);
    else
        r.l = (*env)->CallObjectMethodV(env, o, m, ap);
    va_end(ap);
    return r;
}

/* A new Java array holding len bytes of a from off (or of the C buffer b when a is NULL). */
static jbyteArray slice(JNIEnv *env, jbyteArray a, const jbyte *b, jint off, jint len)
{
    jbyteArray r;
    if (!ok(env) || (r = (*env)->NewByteArray(env, len)) == NULL)
        return NULL;
    if (a != NULL) {
        jbyte *buf = malloc(len > 0 ? len : 1);
        (*env)->GetByteArrayRegion(env, a, off, len, buf);
        if (ok(env))
            (*env)->SetByteArrayRegion(env, r, 0, len, buf);
        free(buf);
    } else
        (*env)->SetByteArrayRegion(env, r, 0, len, b);
    return r;
}

static jobject der(JNIEnv *env, jbyteArray a, jint len)
{
    return call(env, NULL, BC "asn1/ASN1Object", "fromByteArray", "([B)L" BC "asn1/ASN1Object;",
            slice(env, a, NULL, 0, len)).l;
}

static jobject bigint(JNIEnv *env, jbyteArray a, jint off, jint len)
{
    return make(env, "java/math/BigInteger", "(I[B)V", 1, slice(env, a, NULL, off, len));
}

static jint capacity(JNIEnv *env, jintArray size)
{
    jint cap = -1;
    if (ok(env))
        (*env)->GetIntArrayRegion(env, size, 0, 1, &cap);
    return cap;
}

/* Copies the first n bytes of r (reversed if asked) to out and n to size[0], if out can hold them. */
static jint put(JNIEnv *env, jbyteArray r, jint n, int reversed, jbyteArray out, jintArray size)
{
    jbyte *buf;
    jint i;
    if (!ok(env) || n > capacity(env, size) || !ok(env))
        return -1;
    buf = malloc(n > 0 ? n : 1);
    (*env)->GetByteArrayRegion(env, r, 0, n, buf);
    for (i = 0; reversed && i < n / 2; i++) {
        jbyte t = buf[i];
        buf[i] = buf[n - 1 - i];
        buf[n - 1 - i] = t;
    }
    if (ok(env))
        (*env)->SetByteArrayRegion(env, out, 0, n, buf);
    free(buf);
    if (ok(env))
        (*env)->SetIntArrayRegion(env, size, 0, 1, &n);
    return ok(env) ? 0 : -1;
}

static jint digest(JNIEnv *env, jobject d, jbyteArray in, jint inLen, jbyteArray out, jintArray size)
{
    jint n = call(env, d, NULL, "getDigestSize", "()I").i;
    jbyteArray h = ok(env) ? (*env)->NewByteArray(env, n) : NULL;
    call(env, d, NULL, "update", "([BII)V", in, 0, inLen);
    call(env, d, NULL, "doFinal", "([BI)I", h, 0);
    return put(env, h, n, 0, out, size) == 0 ? 0 : fail(env, NULL);
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_crypto_digests_KalkanSha1Digest_GetHashSha1(
        JNIEnv *env, jobject self, jbyteArray in, jint inLen, jbyteArray hash, jintArray hashSize)
{
    return digest(env, make(env, BC "crypto/digests/SHA1Digest", "()V"), in, inLen, hash, hashSize);
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_crypto_digests_KalkanGOST3411Digest_GetHash(
        JNIEnv *env, jobject self, jbyteArray in, jint inLen, jbyteArray hash, jintArray hashSize)
{
    jobject sbox = call(env, NULL, BC "crypto/engines/GOST28147Engine", "getSBox", "(Ljava/lang/String;)[B",
            (*env)->NewStringUTF(env, "D-TEST")).l;
    return digest(env, make(env, BC "crypto/digests/GOST3411Digest", "([B)V", sbox), in, inLen, hash, hashSize);
}

/* PKCS#1 v1.5 over Bouncy Castle's RSA engine, set up with key for signing or verifying. */
static jobject rsa(JNIEnv *env, jboolean sign, jobject structure, const char *exponent)
{
    jobject key = make(env, BC "crypto/params/RSAKeyParameters", "(Z" BIGINT BIGINT ")V", sign,
            call(env, structure, NULL, "getModulus", "()" BIGINT).l,
            call(env, structure, NULL, exponent, "()" BIGINT).l);
    jobject enc = make(env, BC "crypto/encodings/PKCS1Encoding", "(L" BC "crypto/AsymmetricBlockCipher;)V",
            make(env, BC "crypto/engines/RSABlindedEngine", "()V"));
    call(env, enc, NULL, "init", "(ZL" BC "crypto/CipherParameters;)V", sign, key);
    return enc;
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_jce_provider_JDKKalkanRSASignature_SignHash(
        JNIEnv *env, jobject self, jbyteArray hash, jint hashLen, jint alg, jbyteArray key, jint keyLen,
        jbyteArray sig, jintArray sigSize)
{
    jbyte info[sizeof sha1Info + 20];
    jobject enc;
    jbyteArray s;
    if (alg != 0x8004 || hashLen != 20)
        return -1;
    memcpy(info, sha1Info, sizeof sha1Info);
    (*env)->GetByteArrayRegion(env, hash, 0, hashLen, info + sizeof sha1Info);
    enc = rsa(env, JNI_TRUE, call(env, NULL, BC "asn1/pkcs/RSAPrivateKeyStructure", "getInstance",
            "(Ljava/lang/Object;)L" BC "asn1/pkcs/RSAPrivateKeyStructure;", der(env, key, keyLen)).l,
            "getPrivateExponent");
    s = call(env, enc, NULL, "processBlock", "([BII)[B", slice(env, NULL, info, 0, sizeof info), 0,
            (jint) sizeof info).l;
    if (!ok(env))
        return fail(env, NULL);
    return put(env, s, (*env)->GetArrayLength(env, s), 1, sig, sigSize) == 0 ? 0 : fail(env, NULL);
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_jce_provider_JDKKalkanRSASignature_VerifyHash(
        JNIEnv *env, jobject self, jbyteArray hash, jint hashLen, jint alg, jbyteArray key, jint keyLen,
        jbyteArray sig, jint sigLen)
{
    jbyte info[sizeof sha1Info + 20], got[sizeof info];
    jint size[1] = { sigLen };
    jintArray sizeArr;
    jbyteArray be, d;
    jobject enc;
    if (alg != 0x8004 || hashLen != 20)
        return -1;
    memcpy(info, sha1Info, sizeof sha1Info);
    (*env)->GetByteArrayRegion(env, hash, 0, hashLen, info + sizeof sha1Info);
    enc = rsa(env, JNI_FALSE, call(env, NULL, BC "asn1/x509/RSAPublicKeyStructure", "getInstance",
            "(Ljava/lang/Object;)L" BC "asn1/x509/RSAPublicKeyStructure;", der(env, key, keyLen)).l,
            "getPublicExponent");
    be = ok(env) ? (*env)->NewByteArray(env, sigLen) : NULL;
    sizeArr = ok(env) ? (*env)->NewIntArray(env, 1) : NULL;
    if (ok(env))
        (*env)->SetIntArrayRegion(env, sizeArr, 0, 1, size);
    if (put(env, sig, sigLen, 1, be, sizeArr) != 0)
        return fail(env, NULL);
    d = call(env, enc, NULL, "processBlock", "([BII)[B", be, 0, sigLen).l;
    if (!ok(env))
        return fail(env, BC "crypto/InvalidCipherTextException");
    if ((*env)->GetArrayLength(env, d) != (jint) sizeof info)
        return 1;
    (*env)->GetByteArrayRegion(env, d, 0, sizeof got, got);
    return memcmp(info, got, sizeof info) == 0 ? 0 : 1;
}

static jobject curve(JNIEnv *env)
{
    return call(env, NULL, BC "asn1/cryptopro/ECGOST3410NamedCurves", "getByName",
            "(Ljava/lang/String;)L" BC "crypto/params/ECDomainParameters;", (*env)->NewStringUTF(env, CURVE)).l;
}

static jobject signer(JNIEnv *env, jboolean sign, jobject key)
{
    jobject s = make(env, BC "crypto/signers/ECGOST3410Signer", "()V");
    call(env, s, NULL, "init", "(ZL" BC "crypto/CipherParameters;)V", sign, key);
    return s;
}

/* Writes v as 32 big-endian bytes at out. */
static void put32(JNIEnv *env, jobject v, jbyte *out)
{
    jbyteArray b = call(env, v, NULL, "toByteArray", "()[B").l;
    jint n = ok(env) ? (*env)->GetArrayLength(env, b) : 0;
    memset(out, 0, 32);
    if (n > 32)
        (*env)->GetByteArrayRegion(env, b, n - 32, 32, out);
    else if (n > 0)
        (*env)->GetByteArrayRegion(env, b, 0, n, out + 32 - n);
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_jce_provider_JDKKalkanGOST3410Signer_SignHash(
        JNIEnv *env, jobject self, jbyteArray hash, jint hashLen, jbyteArray key, jint keyLen,
        jbyteArray sig, jintArray sigSize)
{
    jbyte rs[64];
    jobject s = signer(env, JNI_TRUE, make(env, BC "crypto/params/ECPrivateKeyParameters",
            "(" BIGINT "L" BC "crypto/params/ECDomainParameters;)V", bigint(env, key, 0, keyLen), curve(env)));
    jobjectArray v = call(env, s, NULL, "generateSignature", "([B)[" BIGINT, slice(env, hash, NULL, 0, hashLen)).l;
    if (!ok(env))
        return fail(env, NULL);
    put32(env, (*env)->GetObjectArrayElement(env, v, 0), rs);
    put32(env, (*env)->GetObjectArrayElement(env, v, 1), rs + 32);
    return put(env, slice(env, NULL, rs, 0, 64), 64, 0, sig, sigSize) == 0 ? 0 : fail(env, NULL);
}

JNIEXPORT jint JNICALL Java_kz_gov_quaberex_kalkan_jce_provider_JDKKalkanGOST3410Signer_VerifyHashEx(
        JNIEnv *env, jobject self, jbyteArray hash, jint hashLen, jstring algOid, jbyteArray params,
        jint paramsLen, jbyteArray key, jint keyLen, jbyteArray sig, jintArray sigSize)
{
    jobject domain = curve(env), point, s;
    jboolean valid;
    if (keyLen != 64 || capacity(env, sigSize) != 64)
        return ok(env) ? -1 : fail(env, NULL);
    point = call(env, call(env, domain, NULL, "getCurve", "()L" BC "math/ec/ECCurve;").l, NULL, "createPoint",
            "(" BIGINT BIGINT "Z)L" BC "math/ec/ECPoint;", bigint(env, key, 0, 32), bigint(env, key, 32, 32),
            JNI_FALSE).l;
    s = signer(env, JNI_FALSE, make(env, BC "crypto/params/ECPublicKeyParameters",
            "(L" BC "math/ec/ECPoint;L" BC "crypto/params/ECDomainParameters;)V", point, domain));
    valid = call(env, s, NULL, "verifySignature", "([B" BIGINT BIGINT ")Z", slice(env, hash, NULL, 0, hashLen),
            bigint(env, sig, 0, 32), bigint(env, sig, 32, 32)).z;
    if (!ok(env))
        return fail(env, NULL);
    return valid ? 0 : 1;
}
