/*
 * Finds keys by alias in a PKCS12 key store whose file path comes from a system property: a
 * private key for signing, or a public key taken from a certificate. Both public lookups follow
 * the same path: load reads the file again, find matches the alias ignoring case, and then the
 * entry is read under the same password. A missing setting, an unreadable file, a wrong password
 * or an unknown alias all end as null. None of these cases throw.
 */
package com.bea.wsrp.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collections;

/**
 * Keys for signing and checking SAML assertions, from the key store named by the setting
 * "wsrp.keystore" (PKCS12, password "wsrp.keystore.password"). Aliases match ignoring case. One
 * key store serves every producer URL and consumer host.
 */
public class PKIUtils
{
    public static PrivateKey getPrivateKey(String alias, URL url)
    {
        try
        {
            // Nothing is cached, so each call opens and parses the file again, and a replaced file
            // takes effect on the next lookup.
            KeyStore store = load();
            // find gives back the alias as the store spells it, so the entry is then read under
            // that exact spelling; null means that no alias matched.
            String name = find(store, alias);
            return name == null ? null : (PrivateKey) store.getKey(name, password());
        }
        catch (GeneralSecurityException | IOException e)
        {
            return null;
        }
    }

    public static PublicKey getPublicKey(String alias, String host)
    {
        try
        {
            KeyStore store = load();
            String name = find(store, alias);
            // A matched entry can still have no certificate, so this null is passed through as a
            // null key.
            Certificate cert = name == null ? null : store.getCertificate(name);
            return cert == null ? null : cert.getPublicKey();
        }
        catch (GeneralSecurityException | IOException e)
        {
            return null;
        }
    }

    private static char[] password()
    {
        return System.getProperty("wsrp.keystore.password", "").toCharArray();
    }

    private static KeyStore load() throws GeneralSecurityException, IOException
    {
        String path = System.getProperty("wsrp.keystore");
        // A missing setting is reported as an IOException, so the public methods return null for
        // it just as they do for a missing file.
        if (path == null)
        {
            throw new IOException("setting wsrp.keystore is not set");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        // try-with-resources closes the file even when load fails on a bad password or a corrupt
        // store.
        try (InputStream in = new FileInputStream(path))
        {
            store.load(in, password());
        }
        return store;
    }

    private static String find(KeyStore store, String alias) throws GeneralSecurityException
    {
        // This is a linear scan. If two aliases differ only in case, the first one in the store's
        // enumeration order wins. A null alias matches nothing.
        for (String name : Collections.list(store.aliases()))
        {
            if (name.equalsIgnoreCase(alias))
            {
                return name;
            }
        }
        return null;
    }
}
