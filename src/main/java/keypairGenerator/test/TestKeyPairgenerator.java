/*
 * Runs a manual end-to-end check of ZKeyPairGenerator from main. It first generates 1000 bare
 * 2048-bit key pairs. It then generates a certificate key pair stored below a fixed directory,
 * reloads the private key from the resulting PKCS#12 file, signs a fixed text with it, and
 * verifies that signature against the public key of the certificate read back from disk. sign,
 * readPKCS12KeyStore, readFromAFile and verifySignature wrap the checked security and I/O
 * exceptions of their JCA calls into a plain Exception that keeps the original as its cause.
 * Results are printed to standard output, not asserted.
 */
package keypairGenerator.test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import keypairGenerator.ReplyInfo;
import keypairGenerator.ZKeyPairGenerationInput;
import keypairGenerator.ZKeyPairGenerator;

public class TestKeyPairgenerator {

    /**
     * The private and public key locations are both set to this one directory. The actual file
     * paths come back from ReplyInfo, so main never builds a file name itself.
     */
    private static String ablage = "C:\\Workarea\\_temp\\generated";

    /**
     * The pass phrase ends with a non-ASCII character, so the run also exercises key store
     * protection with such a character. The same constant is used for generation, for loading the
     * key store and for reading the key, and all three uses must match.
     */
    private static final String PASS_PHRASE = "123456789ä";
    private static final String TO_BE_SIGNED = "this is a text to be signed";

    /**
     * These two names are the only signature algorithms getAlgorithmus can return.
     */
    private static final String ALGORITHMUS_SHA1WITH_RSA = "SHA1withRSA";
    private static final String ALGORITHMUS_SHA1WITH_DSA = "SHA1withDSA";


    public static void main(final String[] p_args) throws Exception {

        // Passwort and PasswortBestaetigung are set to the same value, and the generator receives
        // both.
        ZKeyPairGenerationInput keyPairGenerationInput = new ZKeyPairGenerationInput();
        keyPairGenerationInput.setAblagePrivateKey(ablage);
        keyPairGenerationInput.setAblagePublicKey(ablage);
        keyPairGenerationInput.setPasswort(PASS_PHRASE);
        keyPairGenerationInput.setPasswortBestaetigung(PASS_PHRASE);

        // Each iteration creates a fresh generator and discards the generated pair. This loop uses
        // only the key length; it does not use the input object or the directory.
        for(int i = 0; i< 1000; i++) {
            ZKeyPairGenerator keyPairGenerator1 = new ZKeyPairGenerator();
            keyPairGenerator1.generateKeyPair(ZKeyPairGenerationInput.VERSCHLUESSELUNGS_LAENGE_2048);
        }
        System.out.println(" generation test 1000 Times done!!!!!");

        (new File(ablage)).mkdirs();
        // The directory is created just before generateCertificateKeyPair runs. mkdirs returns
        // false without throwing when the directory already exists, so repeated runs still
        // proceed.
        ZKeyPairGenerator keyPairGenerator = new ZKeyPairGenerator();
        ReplyInfo replyInfo = keyPairGenerator.generateCertificateKeyPair(keyPairGenerationInput);


        System.out.println(replyInfo.toString());

        // The key store path is the one the generator reports in replyInfo, and it is opened with
        // the same pass phrase that was set as Passwort on the input.
        KeyStore readKeyStore = readPKCS12KeyStore(replyInfo.getAblagePrivateKey(), PASS_PHRASE);

        // The private key is fetched under alias 0000, with the pass phrase as the key password.
        // If no entry has that alias, getKey returns null, and sign then fails with a
        // NullPointerException inside getAlgorithmus.
        PrivateKey privateKey = (PrivateKey) readKeyStore.getKey("0000", PASS_PHRASE.toCharArray());

        // getBytes uses the platform default charset. Verification below makes the same call on
        // the same text, so both sides process identical bytes.
        byte[] signature = sign(privateKey, TO_BE_SIGNED.getBytes(), ZKeyPairGenerator.SECURITY_PROVIDER_BC);

        X509Certificate certificate = readFromAFile(replyInfo.getAblagePublicKey());
        // The verify algorithm comes from the certificate's signature algorithm name, while sign
        // picked its algorithm from the key type. The printed result is true only when the
        // signature verifies under that name with the certificate's public key.
        boolean verified = verifySignature(certificate, signature, TO_BE_SIGNED.getBytes(), certificate.getSigAlgName(), ZKeyPairGenerator.SECURITY_PROVIDER_BC);
        System.out.println("Verifizierung des Signaturtest ergibt: " + verified);

    }

 

    /**
     * Signiert die uebergebenen Daten mit dem private key.
     * 
     * @param aPrivateKey
     * @param unsignedText
     * @param provider   "BC"
     * @return signed message
     * @throws Exception
     */
    public static byte[] sign(PrivateKey aPrivateKey, byte[] unsignedText, String provider) throws Exception {
        // The algorithm is chosen from the key type before any provider lookup. An unsupported key
        // type therefore fails with getAlgorithmus's message and never reaches Signature.
        String alg = getAlgorithmus(aPrivateKey);
        try {
            // initSign, update and sign must run in this order on the same Signature object. The
            // returned bytes are the signature alone, not the message together with it.
            Signature signer = Signature.getInstance(alg, provider);
            signer.initSign(aPrivateKey);
            signer.update(unsignedText);
            return signer.sign();
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("sign: NoSuchAlgorithmException", e);
         } catch (NoSuchProviderException e) {
             throw new Exception("sign: NoSuchProviderException", e);
         } catch (InvalidKeyException e) {
             throw new Exception("sign: InvalidKeyException", e);
         } catch (SignatureException e) {
             throw new Exception("sign: SignatureException", e);
         }
    }

    /**
     * ermittelt den Algorithmus aus dem uebergebenen private key.
     * 
     * @param privateKey
     * @return Algorithmus, z.B. SHA1withDSA
     * @throws Exception
     */
    public static String getAlgorithmus(PrivateKey privateKey) throws Exception{
        String alg;
        // The comparison is exact and case-sensitive. RSA yields SHA1withRSA and DSA yields
        // SHA1withDSA; any other type, for example EC, throws with the message "Unknown key type
        // EC".
        if (privateKey.getAlgorithm().equals("RSA")) {
             alg = ALGORITHMUS_SHA1WITH_RSA;
        } else if (privateKey.getAlgorithm().equals("DSA")) {
            alg = ALGORITHMUS_SHA1WITH_DSA;
        } else {
            throw new Exception("Unknown key type " + privateKey.getAlgorithm());
        }
        return alg;
    }

    /**
     * Liest den KeyStore
     * 
     * @param fileNameWithPath
     * @param passPhrase
     * @return KeyStore
     * @throws Exception
     */
    private static KeyStore readPKCS12KeyStore(final String fileNameWithPath, final String passPhrase) throws Exception {
        KeyStore keyStore = null;
        InputStream is = null;
        try {
            // The key store type and provider are resolved before the file is opened, so a missing
            // provider fails without leaving a stream to close.
            keyStore = KeyStore.getInstance(ZKeyPairGenerator.NAME_PKCS12, ZKeyPairGenerator.SECURITY_PROVIDER_BC);
            is = new FileInputStream(fileNameWithPath);
            // load reads the file and checks it against the pass phrase. A wrong pass phrase
            // surfaces as an IOException and is rethrown wrapped, like every other failure here.
            keyStore.load(is, passPhrase.toCharArray());
        } catch (KeyStoreException e) {
            throw new Exception(e);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(e);
        } catch (FileNotFoundException e) {
            throw new Exception(e);
        } catch (NoSuchProviderException e) {
            throw new Exception(e);
        } catch (CertificateException e) {
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception(e);
        } finally {
            // The stream is closed whether or not loading succeeded. A failure while closing is
            // dropped so it cannot replace an exception already being thrown. Every failure path
            // above throws, so the key store returned below has been loaded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ee) {
                    // Ignored
                }
            }
        }
        return keyStore;
    }

    /**
     * Liest eine Datei in einen Byte-Array.
     * 
     * @param input
     * @return Byte array of the file content
     * @throws IOException
     */

    public static byte[] read(File input) throws IOException {
        RandomAccessFile file = new RandomAccessFile(input, "r");
        byte[] data = null;
        try {
            // The array is sized from the file length when the file is opened. readFully either
            // fills it completely or throws EOFException, so the result holds the whole file.
            data = new byte[(int) file.length()];
            file.readFully(data);
        } finally {
            // Closing in finally releases the file even when the read fails.
            file.close();
        }
        return data;
    }

    /**
     * Liest ein X.509-Zertifikat aus einer Datei.
     * 
     * @param path
     * @return X509Certificate
     * @throws Exception
     */
    public static X509Certificate readFromAFile(String path) throws Exception {
        try {
            File file = new File(path);
        byte[] certBytes = read(file);
        // The factory uses the default provider, not BC. It accepts an X.509 certificate in DER
        // form or in Base64 form with its BEGIN/END header lines.
        CertificateFactory certFactory =
              CertificateFactory.getInstance("X.509");

           return (X509Certificate) certFactory.generateCertificate(
                                        new ByteArrayInputStream(certBytes));
         } catch (IOException e) {
           throw new Exception("IOException",e);
         } catch (CertificateException e) {
           throw new Exception("CertificateException",e);
         }

    }

    /**
     * Verifies the signature of data.
     *
     * @param certificate
     * @param signedData
     * @param unsignedData
     * @param alg - z.B. SHA1withRSA, oder SHA1withDSA
     * @param provider
     * @return boolean - true, if signedData is signature of unsignedData
     * @throws Exception
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] signedData, byte[] unsignedData, String alg, String provider) throws Exception {
        // A signature that does not match returns false. A malformed signature, an unusable key or
        // an unknown algorithm or provider raises a wrapped exception instead.
        boolean result = false;
        try {
            Signature verifier = Signature.getInstance(alg, provider);
            // Verification uses the public key from the certificate, so the alg argument must suit
            // that key's type, or initVerify throws InvalidKeyException.
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(unsignedData);
            result = verifier.verify(signedData);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("verifySignature: NoSuchAlgorithmException", e);
         } catch (InvalidKeyException e) {
             throw new Exception("verifySignature: InvalidKeyException", e);
         } catch (SignatureException e) {
             throw new Exception("verifySignature: SignatureException", e);
         } catch (NoSuchProviderException e) {
             throw new Exception("verifySignature: NoSuchProviderException", e);
         }
        return result;
    }

}
