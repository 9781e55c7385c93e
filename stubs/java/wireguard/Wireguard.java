// Stand-in for the client's gomobile-bound WireGuard library (a device-level tunnel, not served): the tunnel calls keep
// the tunnel's state without moving packets; keys, AES, SPA, CSR and P12 do the real work with the JDK and Bouncy Castle.
package wireguard;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.math.ec.rfc7748.X25519;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Wireguard {
    private static final SecureRandom random = new SecureRandom();
    private static final String FIXED_KEY = "wg-client-fixed0";

    private static TunOperatorIfs tun;
    private static boolean up;
    private static long netType;
    private static String localDns = "";
    private static long lastRxTimestamp;
    private static long keepaliveCount;

    private Wireguard() {
    }

    // ---- tunnel (a plain stand-in: state only) ----

    public static synchronized boolean tunnelInit(String name, long fd, TunOperatorIfs tunOperator, LogOperatorIfs logOperator) {
        tun = tunOperator;
        return true;
    }

    public static synchronized boolean startup() {
        up = tun != null;
        lastRxTimestamp = System.currentTimeMillis();
        return up;
    }

    public static synchronized void shutdown() {
        up = false;
        tun = null;
    }

    public static synchronized boolean onTunOk() {
        return up;
    }

    public static boolean configSet(String privateKey, long listenPort, String peerPublicKey, String presharedKey, String endpoint,
                                    long keepalive, long protocolMode, long retry, String identifierVersion, boolean protocolDetect) {
        netType = protocolMode == 1 ? 1 : 0;
        return privateKey != null && peerPublicKey != null && endpoint != null;
    }

    public static boolean configMode(long mode, String dns, long dnsPort, String localDnsServer, long localDnsPort, String split,
                                     String splitV6, String splitWildcard, String suffixWildcard, String centralDns, String ipNats,
                                     String dynamicDomain, String localDnsList, String localAddr, long exportId) {
        localDns = localDnsList == null ? "" : localDnsList;
        return true;
    }

    public static boolean updateLocalDns(String dns, long port) {
        localDns = dns == null ? "" : dns;
        return true;
    }

    public static String getVpnLocalDns() {
        return localDns;
    }

    public static long getVpnNetType() {
        return netType;
    }

    public static String switchToTcp() {
        netType = 1;
        return "0";
    }

    public static String switchToUdp() {
        netType = 0;
        return "0";
    }

    public static void reHandshake() {
        keepaliveCount++;
    }

    public static long getVpnLastRxTimestamp() {
        return lastRxTimestamp;
    }

    public static void resetVpnLastRxTimestamp() {
        lastRxTimestamp = System.currentTimeMillis();
    }

    public static long gedAndResetKeepaliveCount() {
        long count = keepaliveCount;
        keepaliveCount = 0;
        return count;
    }

    public static double getVpnReceiveBytes() {
        return 0;
    }

    public static double getVpnSendBytes() {
        return 0;
    }

    public static double getVpnReceiveQps() {
        return 0;
    }

    public static double getVpnSendQps() {
        return 0;
    }

    public static boolean isBreak() {
        return !up;
    }

    public static void checkMetrics() {
    }

    public static String getHandshakeStat() {
        return "";
    }

    /** TCP reachability of host:port within timeout ms. */
    public static boolean sendIntranetDetect(String hostPort, String base64Content, int timeout) {
        int colon = hostPort.lastIndexOf(':');
        String host = hostPort.substring(0, colon).replace("[", "").replace("]", "");
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(hostPort.substring(colon + 1))), timeout);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Resolves domain; the addresses joined by ';', or "" when it does not resolve. */
    public static String dnsNslookup(String domain) {
        StringBuilder out = new StringBuilder();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            return "";
        }
        for (InetAddress address : addresses) {
            if (out.length() > 0) {
                out.append(';');
            }
            out.append(address.getHostAddress());
        }
        return out.toString();
    }

    /** TAI64N label of now, as hex (12 bytes). */
    public static String getTAI64NTimestamp() {
        long now = System.currentTimeMillis();
        long seconds = 0x400000000000000aL + now / 1000;
        int nanos = (int) (now % 1000) * 1_000_000;
        StringBuilder hex = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            hex.append(String.format("%02x", (seconds >>> (i * 8)) & 0xff));
        }
        for (int i = 3; i >= 0; i--) {
            hex.append(String.format("%02x", (nanos >>> (i * 8)) & 0xff));
        }
        return hex.toString();
    }

    // ---- keys ----

    public static String generatePrivateKey() {
        byte[] key = new byte[X25519.SCALAR_SIZE];
        X25519.generatePrivateKey(random, key);
        return Base64.getEncoder().encodeToString(key);
    }

    public static String generatePublicKey(String privateKey) {
        byte[] pub = new byte[X25519.POINT_SIZE];
        X25519.generatePublicKey(Base64.getDecoder().decode(privateKey), 0, pub, 0);
        return Base64.getEncoder().encodeToString(pub);
    }

    // ---- AES ----

    public static String generateFixedString() {
        return FIXED_KEY;
    }

    private static byte[] keyBytes(String key) throws Exception {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
            return raw;
        }
        return MessageDigest.getInstance("SHA-256").digest(raw);
    }

    /**
     * AES-CBC/PKCS5: base64 of IV followed by the ciphertext; "" when it fails (the callers send the
     * field only when it is not empty).
     */
    public static String encryptByAesCbc(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(concat(iv, cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return "";
        }
    }

    /** AES-CFB with the fixed key: input is base64 of IV followed by the ciphertext. */
    public static String aesCFBDecrypt(String data) throws Exception {
        byte[] raw = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(FIXED_KEY), "AES"), new IvParameterSpec(raw, 0, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    // ---- SPA knock: AES-GCM keyed by SHA-256 of the key; data in and out as base64 ----

    public static String spaEncode(String alg, String key, String base64Data, boolean detect) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(
                (key == null ? "" : key).getBytes(StandardCharsets.UTF_8)), "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
        return Base64.getEncoder().encodeToString(concat(iv, cipher.doFinal(Base64.getDecoder().decode(base64Data))));
    }

    public static String spaDecode(String alg, String key, String base64Data, boolean detect) throws Exception {
        byte[] raw = Base64.getDecoder().decode(base64Data);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(
                (key == null ? "" : key).getBytes(StandardCharsets.UTF_8)), "AES"), new javax.crypto.spec.GCMParameterSpec(128, raw, 0, 12));
        return Base64.getEncoder().encodeToString(cipher.doFinal(raw, 12, raw.length - 12));
    }

    // ---- Wi-Fi certificate ----

    /** A PKCS#10 CSR (PEM) and its new RSA private key (PKCS#8 base64), joined by '|'. */
    public static String createCSR0(String commonName, String unit, String organization, String city, String state,
                                    String country, String email, String street) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        KeyPair pair = generator.generateKeyPair();
        X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
        addRdn(name, BCStyle.CN, commonName);
        addRdn(name, BCStyle.OU, unit);
        addRdn(name, BCStyle.O, organization);
        addRdn(name, BCStyle.L, city);
        addRdn(name, BCStyle.ST, state);
        addRdn(name, BCStyle.C, country);
        addRdn(name, BCStyle.EmailAddress, email);
        addRdn(name, BCStyle.STREET, street);
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(name.build(), pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()));
        String pem = "-----BEGIN CERTIFICATE REQUEST-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(csr.getEncoded())
                + "\n-----END CERTIFICATE REQUEST-----\n";
        return pem + "|" + Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
    }

    private static void addRdn(X500NameBuilder name, org.bouncycastle.asn1.ASN1ObjectIdentifier oid, String value) {
        if (value != null && !value.isEmpty()) {
            name.addRDN(oid, value);
        }
    }

    /**
     * A PKCS#12 (base64, empty password) of the key and the issued chain, and the leaf's details:
     * p12|serial|aki|subject|issuer|notBefore|notAfter.
     */
    public static String generateWifiP12Cert(String privateKey, String rootCert, String certChain) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<Certificate> chain = new ArrayList<>(factory.generateCertificates(
                new ByteArrayInputStream(certChain.getBytes(StandardCharsets.US_ASCII))));
        if (rootCert != null && !rootCert.isEmpty()) {
            Collection<? extends Certificate> roots = factory.generateCertificates(new ByteArrayInputStream(rootCert.getBytes(StandardCharsets.US_ASCII)));
            chain.addAll(roots);
        }
        X509Certificate leaf = (X509Certificate) chain.get(0);
        KeyStore store = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        store.load(null, null);
        store.setKeyEntry("wifi", key, new char[0], chain.toArray(new Certificate[0]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, new char[0]);
        byte[] akiExt = leaf.getExtensionValue("2.5.29.35");
        String aki = "";
        if (akiExt != null) {
            org.bouncycastle.asn1.x509.AuthorityKeyIdentifier id = org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(
                    org.bouncycastle.asn1.ASN1OctetString.getInstance(akiExt).getOctets());
            aki = id.getKeyIdentifier() == null ? "" : new BigInteger(1, id.getKeyIdentifier()).toString(16);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray()) + "|" + leaf.getSerialNumber().toString(16) + "|" + aki
                + "|" + leaf.getSubjectX500Principal().getName() + "|" + leaf.getIssuerX500Principal().getName()
                + "|" + leaf.getNotBefore().getTime() / 1000 + "|" + leaf.getNotAfter().getTime() / 1000;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
